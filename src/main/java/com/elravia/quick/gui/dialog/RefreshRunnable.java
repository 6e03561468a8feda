package com.elravia.quick.gui.dialog;

import android.view.View;

import com.elravia.quick.R;
import com.elravia.quick.control.MediaButtonHelper;

/**
 * Polls playback state and swaps the sheet's play and pause buttons to match.
 */
final class RefreshRunnable implements Runnable {
	final BarDialogStyleOne dialog;

	RefreshRunnable(BarDialogStyleOne dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		boolean playing = MediaButtonHelper.getInstance(dialog.getContext()).isMusicActive();
		// After each run exactly one of play and pause is visible, matching the current playback
		// state.
		dialog.findViewById(R.id.playImage).setVisibility(playing ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.pauseImage).setVisibility(playing ? View.VISIBLE : View.GONE);
		// Reschedules itself every 200 ms until dismiss or onStart removes the callback.
		dialog.handler.postDelayed(dialog.refreshRunnable, 200);
	}
}
