/*
 * Contract for a switchable feature: turn it on or off, and report its numeric state.
 */
package com.elravia.quick.settings;

public interface ModeController {
	public void setEnabled(boolean enabled, boolean showingDialog);
	
	public int getState();
}
