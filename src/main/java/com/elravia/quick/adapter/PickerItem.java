/*
 * One picker choice whose title, value and icon resource are fixed at construction; it implements
 * Selectable, reports itself not selectable, and stores whatever index setSelected passes.
 */
package com.elravia.quick.adapter;

public final class PickerItem implements Selectable{
    private int iconRes;
    public final int getIconRes() {
        return iconRes;
    }
    private String title;
	public final String getTitle() {
	        return title;
	    }
    private int value;
	public final int getValue() {
	        return value;
	    }
    public final boolean isSelectable() {
        return false;
    }
    public final void setSelected(int i) {
		this.selected = i;
    }
    public PickerItem(String title, int value, int iconRes) {
        this.title = title;
        this.value = value;
        this.iconRes = iconRes;
    }
	private int selected ;
}
