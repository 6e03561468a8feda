/*
 * Reports a tap on a SettingsAdapter row's delete icon to that adapter's listener, passing the
 * row's AppInfo, when a listener exists.
 */
package com.elravia.quick.adapter;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener{
	final SettingsAdapter owner;
	
	SettingsClickListener(SettingsAdapter owner, AppInfo item) {
		this.owner = owner;
		this.item = item;
	}
	
	private final AppInfo item;
	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onItemRemove(item);
		}
	}
}
