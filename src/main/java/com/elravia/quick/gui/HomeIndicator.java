package com.elravia.quick.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.elravia.quick.drawer.DrawerIndicator;

/**
 * Home icon of a screen's action bar; it follows the layout direction of the activity's window.
 */
final class HomeIndicator extends DrawerIndicator {

    private final Activity activity;

    HomeIndicator(Activity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean isLayoutRtl() {
        // getLayoutDirection exists only from API 17, so earlier versions draw left to right; it
        // is read on every draw.
        return Build.VERSION.SDK_INT >= 17
                && activity.getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
