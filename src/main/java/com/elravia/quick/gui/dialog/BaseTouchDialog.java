package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches pass through unhandled by default; subclasses override onTouch and implement refresh.
 */
public abstract class BaseTouchDialog extends Dialog implements View.OnTouchListener {
    protected DialogCallback owner;

    public BaseTouchDialog(Context ctx, int theme) {
        super(ctx, theme);
    }

    public final void setOwner(DialogCallback owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public abstract void refresh();
}
