package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.control.SideBarCursorLoader;

import java.util.List;

/**
 * Touches pass through unhandled by default; subclasses override onTouch and implement refresh.
 */
public abstract class BaseTouchDialog extends Dialog implements View.OnTouchListener {
    protected DialogCallback owner;

    /**
     * The row animations in SidebarAnimationDialog's order: slide (set by the bar's side), card,
     * shake, zoom, wave, slide from the top; the last choice there, 6, is none.
     */
    private static final int[] ROW_ANIMATIONS = { 0, R.anim.help_scale_in, R.anim.shake,
            R.anim.scale_fade_in, R.anim.wave_scale, R.anim.slide_in_down };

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

    /**
     * Lays the window along the bar's side (BarSide), as tall as the screen and SideBarWidth wide,
     * counted in the 320-dpi units of the strip.
     */
    protected final void placeWindow() {
        float scale = 320f / getContext().getResources().getDisplayMetrics().densityDpi;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        attributes.gravity = (AppSettings.barSide == 0 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
        attributes.width = (int) (AppSettings.sideBarWidth / scale);
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        findViewById(R.id.sideBarLayout).setBackgroundColor(AppSettings.sideBarColor);
    }

    /**
     * Loads the shortcuts of the side bar's table on the loader's thread; they come back to the
     * listener on the main thread.
     */
    protected final void loadItems(Loader.OnLoadCompleteListener<List<AppInfo>> listener) {
        SideBarCursorLoader loader = new SideBarCursorLoader(getContext(),
                "select * from SideAppShortcut ORDER BY sort asc", 0);
        loader.registerListener(0, listener);
        loader.startLoading();
    }

    /** Plays the animation chosen in SidebarAnimationDialog (pref Animation) on the rows. */
    protected final void animateRows(ViewGroup rows) {
        int index = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(AppSettings.animationKey, 0);
        int animation = index == 0 ? (AppSettings.barSide == 0 ? R.anim.push_right_in : R.anim.push_left_in)
                : index < ROW_ANIMATIONS.length ? ROW_ANIMATIONS[index] : 0;
        if (animation != 0) {
            rows.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), animation)));
            rows.scheduleLayoutAnimation();
        }
    }

    /** Each showing lays the window out and loads the items afresh. */
    @Override
    protected void onStart() {
        super.onStart();
        refresh();
    }

    /** A closed dialog tells its owner, which puts the strip back when it is gone. */
    @Override
    protected void onStop() {
        super.onStop();
        if (owner != null) {
            owner.onFinish();
        }
    }
}
