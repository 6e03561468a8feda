/*
 * Callback contract that receives an anchor item, an x and y offset, and a width and height.
 */
package com.elravia.quick.bubble;

public interface BubbleCallback {
	public void setAnchor(BubbleItem anchor);
	public void setOffset(int xoff, int yoff);
	public void setSize(int width, int height);
}
