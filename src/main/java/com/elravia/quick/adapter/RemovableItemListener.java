/*
 * Receives the AppInfo whose delete icon was tapped in RemovableItemAdapter.
 */
package com.elravia.quick.adapter;

public interface RemovableItemListener {
	void onItemRemove(AppInfo appInfo);
}
