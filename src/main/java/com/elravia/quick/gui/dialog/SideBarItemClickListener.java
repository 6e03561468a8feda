/*
 * Click listener tied to one AppInfo item: a click passes that item to the sidebar dialog's
 * itemClickHandler.launchItem, so each clickable view holds its own instance.
 */
package com.elravia.quick.gui.dialog;

import android.view.View;

import com.elravia.quick.adapter.AppInfo;

final class SideBarItemClickListener implements View.OnClickListener {

	private final AppInfo item;
	final SideBarDialog dialog;

	SideBarItemClickListener (final SideBarDialog dialog, final AppInfo item) {
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public final void onClick (final View view) {
		dialog.itemClickHandler.launchItem (item);
	}
}
