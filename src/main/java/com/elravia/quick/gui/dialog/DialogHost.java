package com.elravia.quick.gui.dialog;

import android.app.Dialog;

/**
 * Notified when a dialog is shown or moved.
 */
public interface DialogHost {
	
	public void onDialogShown(Dialog dialog);

	public void onPositionChanged(int x, int y);
	
}
