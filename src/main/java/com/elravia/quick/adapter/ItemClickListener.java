package com.elravia.quick.adapter;

import android.view.View;

/**
 * Launches the captured entry through its adapter when the row is clicked.
 */
final class ItemClickListener implements View.OnClickListener {
	final SideBarAdapter owner;
	private final AppInfo item;

	ItemClickListener(SideBarAdapter owner, AppInfo item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Launches the entry captured when this listener was made, whatever the row shows later.
		owner.launchItem(item);
	}
}
