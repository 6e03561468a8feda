package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.elravia.quick.R;

public abstract class BottomLeftDialog extends Dialog {
    public BottomLeftDialog(Context context) {
        super(context, R.style.SideBarDialog);
        anchorBottomLeft();
    }

    public BottomLeftDialog(Context context, byte b) {
        super(context, R.style.SampleDialog);
        anchorBottomLeft();
    }

    /**
     * Anchors the window at the screen's bottom-left (gravity 83 is BOTTOM|LEFT) with zero offset,
     * as a system alert window (type 2003).
     */
    private void anchorBottomLeft() {
        getWindow().getAttributes().format = 1;
        getWindow().getAttributes().x = 0;
        getWindow().getAttributes().y = 0;
        getWindow().getAttributes().type = 2003;
        getWindow().getAttributes().gravity = 83;
    }

    public abstract void slideOut();
}
