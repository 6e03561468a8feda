/*
 * Single-method callback for being asked to hide; BottomBarDialog answers by sliding out.
 */
package com.elravia.quick.gui.dialog;

public interface HideCallback {
	
	public void onHideRequested();
	
}
