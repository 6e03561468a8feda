/*
 * Contract for a row that can redraw itself and return its MenuEntry.
 */
package com.elravia.quick.settingrow;

import com.elravia.quick.model.MenuEntry;

public interface RowHost {

	void refresh();

	MenuEntry getSetting();
}
