/*
 * On click, copies a row checkbox's current state into its FileItem, so the item's checked flag
 * follows what the user toggled; FileAdapter binds a new listener each time the row shows an item.
 */
package com.elravia.quick.adapter;

import android.view.View;

final class CheckClickListener implements android.view.View.OnClickListener{
	final FileAdapter adapter ;
    private final FileItem file;
    private final FileViewHolder holder;
    public final void onClick(View view) {
        file.checked = holder.checkBox.isChecked();
    }
    CheckClickListener(FileAdapter fileadapter, FileItem fileitem, FileViewHolder fileviewholder) {
       super();
    	adapter = fileadapter;
       file = fileitem;
       holder = fileviewholder;
    }
}
