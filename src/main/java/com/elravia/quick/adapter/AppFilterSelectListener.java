/*
 * Click listener tied to one Selectable item; on click it passes that item to the host adapter's
 * dialog, if the dialog is set.
 */
package com.elravia.quick.adapter;

import android.view.View;

final class AppFilterSelectListener implements View.OnClickListener{
	final AppFilterAdapter host;
	AppFilterSelectListener(AppFilterAdapter host, Selectable item) {
		this.host = host;
		this.item = item;
	}
	
	private final Selectable item;
	@Override
	public void onClick(View v) {
		if(host.dialog!=null)
			host.dialog.onItemSelected(item);
	}

}
