/*
 * Callback that QuickSettingAdapter rows call with the AppInfo whose delete icon was tapped.
 */
package com.elravia.quick.adapter;

public interface RemoveListener {
	void onItemRemove(AppInfo appInfo);
}
