package com.elravia.quick.gui;

/**
 * Told by SortSideBarSettingsListView when a drag has moved rows, after the adapter has renumbered
 * them.
 */
public interface SideBarListener {
	/**
	 * Called once when a drag ends, on lift or cancel, and only if a row moved.
	 */
	void onItemsReordered();
}
