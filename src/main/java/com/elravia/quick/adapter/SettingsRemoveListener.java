/*
 * Receives the AppInfo whose delete icon was tapped in SettingsAdapter.
 */
package com.elravia.quick.adapter;

public interface SettingsRemoveListener {
	void onItemRemove(AppInfo appInfo);
}
