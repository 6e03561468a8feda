/*
 * Makes its bound FileItem the single checked entry: on click it walks the adapter's whole list,
 * checks each item whose file path equals the bound item's, unchecks the rest, then redraws.
 */
package com.elravia.quick.adapter;

import android.view.View;

import java.util.Iterator;

final class RadioClickListener implements android.view.View.OnClickListener{
	final FileAdapter adapter;
    private final FileItem file;
    public final void onClick(View view) {
    	Iterator iterator = adapter.files.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            FileItem fileitem = (FileItem)iterator.next();
            // Items without a file keep their checked flag unchanged.
            if(fileitem.file != null)
                if(fileitem.file.getPath().equals(file.file.getPath()))
                    fileitem.checked = true;
                else
                    fileitem.checked = false;
        } while(true);
        // Redraws every row so radio buttons on other rows clear too.
        adapter.notifyDataSetChanged();
    }
    RadioClickListener(FileAdapter fileadapter, FileItem fileitem) {
        super();
    	adapter = fileadapter;
        file = fileitem;
    }
}
