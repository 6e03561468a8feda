package com.elravia.quick.gui.fragment;

/**
 * Lists the floating menu's shortcuts (table FloatingMenuAppShortcut) and removes them.
 */
public class SortFloatingMenuFragment extends SortBubbleAppFragment {

	/**
	 * Runs after the superclass field initializers, so these values replace the bubble ones before
	 * onActivityCreated uses them.
	 */
	public SortFloatingMenuFragment() {
		mode = 6;
		query = "select * from FloatingMenuAppShortcut ORDER BY sort asc";
		updateAction = "action.onequick.show.updatefloatingmenu.window";
	}

	@Override
	int deleteShortcut(long id) {
		return database.deleteFloatingMenuShortcut(id);
	}
}
