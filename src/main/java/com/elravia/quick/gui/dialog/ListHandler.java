/*
 * Main-thread handler that rebuilds AppListDialog's list when message 1 arrives; other messages
 * are ignored. It reads the dialog's fields directly: displayItems feeds a fresh adapter,
 * touchPosition restores the scroll, and a non-null listener makes the button row visible.
 */
package com.elravia.quick.gui.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elravia.quick.R;
import com.elravia.quick.adapter.AppListAdapter;

final class ListHandler extends Handler {
    final AppListDialog owner;

    ListHandler(AppListDialog appListDialog) {
        this.owner = appListDialog;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                owner.appListView.setVisibility(View.GONE);
               owner.adapter = new AppListAdapter(owner.getContext(), owner.displayItems);
                owner.appListView.setAdapter(owner.adapter);
                owner.appListView.setVisibility(View.VISIBLE);
                // Only a position above 0 is restored; 0 leaves the list where the new adapter
                // puts it.
                if (owner.touchPosition > 0) {
                    owner.appListView.setSelection(owner.touchPosition);
                }

                if (owner.listener != null) {
                    owner.findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
