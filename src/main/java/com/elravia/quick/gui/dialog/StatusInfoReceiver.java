/*
 * Receives broadcasts for a BarDialogStyleOne: a Wi-Fi state change refreshes its toggle icons,
 * and any other intent is read as media metadata that sets or hides the owner's music name text.
 */
package com.elravia.quick.gui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.common.util.StringUtils;

final class StatusInfoReceiver extends BroadcastReceiver {

	final BarDialogStyleOne owner;

	StatusInfoReceiver(BarDialogStyleOne barDialogStyleOne) {
		owner = barDialogStyleOne;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
			owner.refreshToggleIcons();
		} else {
			String command = intent.getStringExtra("command");
			String artist = intent.getStringExtra("artist");
			String album = intent.getStringExtra("album");
			String track = intent.getStringExtra("track");

			// Track and artist both present give "track - artist", for example "Song - Singer";
			// only one present shows it alone; neither hides the text but keeps its space. Each
			// branch checks for null because musicNameText may not exist yet.
			if (!StringUtils.isEmpty(track) && !StringUtils.isEmpty(artist)) {
				if (owner.musicNameText != null) {
					owner.musicNameText.setText(track + " - " + artist);
					owner.musicNameText.setVisibility(View.VISIBLE);
				}
			} else if (!StringUtils.isEmpty(track)) {
				if (owner.musicNameText != null) {
					owner.musicNameText.setText(track);
					owner.musicNameText.setVisibility(View.VISIBLE);
				}
			} else if (!StringUtils.isEmpty(artist)) {
				if (owner.musicNameText != null) {
					owner.musicNameText.setText(artist);
					owner.musicNameText.setVisibility(View.VISIBLE);
				}
			} else if (owner.musicNameText != null) {
				owner.musicNameText.setVisibility(View.INVISIBLE);
			}
		}
	}

}
