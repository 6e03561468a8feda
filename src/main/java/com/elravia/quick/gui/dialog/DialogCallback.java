/*
 * Callback interface whose single method, onFinish(), takes no arguments and returns nothing.
 */
package com.elravia.quick.gui.dialog;

public interface DialogCallback {

	public void onFinish ();
}
