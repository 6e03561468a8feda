/*
 * Keeps a MusicDialog's play and pause buttons in line with whether music is active, making one
 * visible and hiding the other. Each run reposts the dialog's own updater to the dialog's handler
 * after 200 ms, so once started it keeps polling until MusicDialog.dismiss removes the callback.
 */
package com.elravia.quick.gui.dialog;

import android.view.View;

import com.elravia.quick.R;
import com.elravia.quick.control.MediaButtonHelper;

final class MusicButtonUpdater implements Runnable {
	final MusicDialog dialog;

	MusicButtonUpdater(MusicDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (MediaButtonHelper.getInstance(this.dialog.getContext())
				.isMusicActive()) {
			View v = this.dialog.findViewById(R.id.playbutton);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
			v = this.dialog.findViewById(R.id.pausebutton);
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			}
		} else {
			View v = this.dialog.findViewById(R.id.playbutton);
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			}
			v = this.dialog.findViewById(R.id.pausebutton);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
		this.dialog.handler.postDelayed(this.dialog.updater, 200);
	}
}
