/*
 * Extends RowHost with what a row needs: inflating its view from a MenuEntry and a text colour,
 * and receiving a change listener and a dialog host.
 */
package com.elravia.quick.settingrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.elravia.quick.control.Marker;
import com.elravia.quick.model.MenuEntry;
import com.elravia.quick.gui.dialog.DialogHost;

public interface RowRenderer extends RowHost {
    View inflateView(Window window, LayoutInflater inflater, MenuEntry setting, Context context, boolean inDialog, int textColor);

    void setChangeListener(Marker cb);

    void setDialogHost(DialogHost cb);
}
