/*
 * Stand-in for appcompat-v7's android.support.v7.app.ActionBar: the calls the app makes, handed to the
 * platform action bar of the activity (nothing happens when the window has none).
 */
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * Concrete here; appcompat's ActionBar is abstract and is obtained only from its activity.
 */
public class ActionBar {
    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    private android.app.ActionBar bar() {
        return activity.getActionBar();
    }

    public void setTitle(int resId) {
        setTitle(activity.getText(resId));
    }

    public void setTitle(CharSequence title) {
        if (bar() != null) bar().setTitle(title);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        if (bar() != null) bar().setBackgroundDrawable(drawable);
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (bar() != null) bar().setDisplayHomeAsUpEnabled(enabled);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (bar() != null) bar().setHomeButtonEnabled(enabled);
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        if (bar() != null) bar().setHomeAsUpIndicator(indicator);
    }

    public void show() {
        if (bar() != null) bar().show();
    }

    public void hide() {
        if (bar() != null) bar().hide();
    }
}
