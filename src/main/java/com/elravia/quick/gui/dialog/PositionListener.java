/*
 * Receives an x and y position; BubbleDialog forwards coordinates from setSize and setOffset here.
 */
package com.elravia.quick.gui.dialog;

public interface PositionListener {

	public void onPositionChanged(int x, int y);
	
}
