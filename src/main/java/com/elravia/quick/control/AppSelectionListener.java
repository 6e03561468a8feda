package com.elravia.quick.control;

import com.elravia.quick.adapter.Selectable;

/**
 * Hears the app picked for a slot, or the slot cleared.
 */
public interface AppSelectionListener {

	/**
	 * slot is the position the app was chosen for; onAppCleared gets the same slot number.
	 */
	void onAppSelected(Selectable item, int slot);

	void onAppCleared(int slot);
}
