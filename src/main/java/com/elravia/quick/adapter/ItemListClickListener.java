/*
 * Click listener for an ItemListAdapter row's delete icon, holding that row's AppInfo and the
 * adapter whose listener field it checks on each click.
 */
package com.elravia.quick.adapter;

import android.view.View;

final class ItemListClickListener implements View.OnClickListener{
	final ItemListAdapter owner;
	ItemListClickListener(ItemListAdapter owner, AppInfo item) {
		this.owner = owner;
		this.item = item;
	}
	
	private final AppInfo item;
	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			// The listener declares no callback, so nothing is notified
			ItemListListener current = owner.listener;
			AppInfo removed = item;
		}
	}

}
