package com.elravia.quick.gui.dialog;

import android.app.Dialog;

/**
 * Told when a dialog is shown, and asked to show a message.
 */
public interface DialogHost {
	
	public void onDialogShown(Dialog dialog);

	/**
	 * textRes is a string resource. extra is passed as a toast length, such as Toast.LENGTH_SHORT.
	 */
	public void showMessage(int textRes, int extra);
	
}
