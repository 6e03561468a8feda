/*
 * Base for dialogs pinned to the screen's bottom-left corner as system alert windows with
 * RGBA_8888 pixels and zero offset; subclasses supply slideOut. Both constructors set the same
 * window attributes and differ only in the style they pass on.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.elravia.quick.R;

public abstract class BottomLeftDialog extends Dialog {
    public BottomLeftDialog(Context context) {
        super(context, R.style.SideBarDialog);
        anchorBottomLeft();
    }

    /**
     * The byte argument only selects the SampleDialog style; its value is never read.
     */
    public BottomLeftDialog(Context context, byte b) {
        super(context, R.style.SampleDialog);
        anchorBottomLeft();
    }

    /**
     * Anchors the window at the screen's bottom-left with zero offset, as a system alert window.
     */
    private void anchorBottomLeft() {
        getWindow().getAttributes().format = PixelFormat.RGBA_8888;
        getWindow().getAttributes().x = 0;
        getWindow().getAttributes().y = 0;
        getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.LEFT;
    }

    public abstract void slideOut();
}
