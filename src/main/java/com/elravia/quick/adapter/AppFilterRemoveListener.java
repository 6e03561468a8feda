/*
 * Click handler bound to one Selectable item: on click it asks the adapter's dialog to remove that
 * item, and does nothing while the adapter's dialog field is null.
 */
package com.elravia.quick.adapter;

import android.view.View;

final class AppFilterRemoveListener implements android.view.View.OnClickListener{
	final AppFilterAdapter adapter;
    private final Selectable item;
    public final void onClick(View view) {
        if(adapter.dialog != null)
            adapter.dialog.removeItem(item);
    }
    AppFilterRemoveListener(AppFilterAdapter appfilteradapter, Selectable selectable) {
        super();
    	adapter = appfilteradapter;
        item = selectable;
    }
}
