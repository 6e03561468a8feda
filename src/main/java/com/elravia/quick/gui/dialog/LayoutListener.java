package com.elravia.quick.gui.dialog;

import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * Once the control panel has been laid out, fits the sheet's window height to it.
 */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BarDialogStyleOne dialog;

	LayoutListener(BarDialogStyleOne dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onGlobalLayout() {
		// An early pass can report zero height. Waiting for a real height, then removing this
		// listener, sizes the window once.
		if (dialog.controlLayout.getHeight() > 0) {
			dialog.controlLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialog.controlLayout.getHeight());
		}
	}
}
