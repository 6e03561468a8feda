/*
 * Passes a delete-icon tap to QuickSettingAdapter's removeListener with the row's AppInfo; without
 * a listener the tap is ignored.
 */
package com.elravia.quick.adapter;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
	final QuickSettingAdapter owner;
	
	RemoveClickListener(QuickSettingAdapter owner, AppInfo item) {
		this.owner = owner;
		this.item = item;
	}

	private final AppInfo item;
	@Override
	public void onClick(View v) {
		if (owner.removeListener != null) {
			owner.removeListener.onItemRemove(item);
		}
	}
}
