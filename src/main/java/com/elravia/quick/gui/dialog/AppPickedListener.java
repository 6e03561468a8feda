package com.elravia.quick.gui.dialog;

import com.elravia.quick.adapter.Selectable;

/**
 * Hears the app picked in an AppListDialog that serves no slot.
 */
public interface AppPickedListener {

	/**
	 * Called with the picked item when the dialog was opened without a slot.
	 */
	void onAppPicked(Selectable item);
}
