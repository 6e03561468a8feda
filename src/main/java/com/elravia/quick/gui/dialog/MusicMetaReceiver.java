/*
 * Receives media player broadcasts for a MusicDialog and writes the current track into the
 * dialog's musicName label. Only the track and artist extras affect what is shown: the label is
 * visible when either is non-empty and hidden otherwise.
 */
package com.elravia.quick.gui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.common.util.StringUtils;

final class MusicMetaReceiver extends BroadcastReceiver {
	final MusicDialog owner;

	MusicMetaReceiver(MusicDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String cmd = intent.getStringExtra("command");
		String artist = intent.getStringExtra("artist");
		String album = intent.getStringExtra("album");
		String track = intent.getStringExtra("track");
		// Order of preference: both present gives "track - artist" (for example "Song - Band"),
		// then the track alone, then the artist alone, otherwise the label is hidden. Each branch
		// checks that musicName exists.
		if (!StringUtils.isEmpty(track) && !StringUtils.isEmpty(artist)) {
			if (this.owner.musicName != null) {
				this.owner.musicName.setText(track + " - " + artist);
				this.owner.musicName.setVisibility(View.VISIBLE);
			}
		} else if (!StringUtils.isEmpty(track)) {
			if (this.owner.musicName != null) {
				this.owner.musicName.setText(track);
				this.owner.musicName.setVisibility(View.VISIBLE);
			}
		} else if (!StringUtils.isEmpty(artist)) {
			if (this.owner.musicName != null) {
				this.owner.musicName.setText(artist);
				this.owner.musicName.setVisibility(View.VISIBLE);
			}
		} else {
			if (this.owner.musicName != null) {
				this.owner.musicName.setVisibility(View.GONE);
			}
		}
	}
}
