/*
 * Forwards a delete-icon tap to the owning RemovableItemAdapter's listener with the row's AppInfo,
 * and does nothing when no listener is set.
 */
package com.elravia.quick.adapter;

import android.view.View;

final class RemovableItemClickListener implements View.OnClickListener{
	final RemovableItemAdapter owner;
	private final AppInfo item;
	
	RemovableItemClickListener(RemovableItemAdapter owner, AppInfo item) {
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onItemRemove(item);
		}
	}

}
