/*
 * Turns the camera torch on and off from a round, theme-colored button. FlashlightController is
 * acquired in onResume and released in onPause. Each tap between those two toggles the torch, the
 * flashOn flag and the action bar together. Turning on grows the button by maxScale until it
 * covers the screen; turning off shrinks it back to normal size.
 */
package com.elravia.quick.gui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.control.StatusBarTinter;
import com.elravia.quick.settings.FlashlightController;
import com.elravia.quick.crash.CrashHandler;
import com.elravia.quick.drawer.DrawerIndicator;

@SuppressLint("NewApi")
public class FlashlightActivity extends ActionBarActivity implements View.OnClickListener {

    private ImageView backgroundView;
    private FlashlightController flashlightController = new FlashlightController();
    /**
     * Scale that makes the round button cover the whole screen; it is 0 until computeMaxScale has
     * run.
     */
    private float maxScale;
    /**
     * True while the torch is on; onClick uses it to choose between turning on and turning off.
     */
    private boolean flashOn = false;

    /**
     * Example: a 1920x1080 screen and a 96 px button give 1920 / 96 * 2 = 40, so the circle grows
     * to 3840 px across. Twice the longer side always exceeds the diagonal (here about 2203 px),
     * so every corner is covered.
     */
    @SuppressWarnings("deprecation")
    private float computeMaxScale() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float maxSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
        float buttonSize = getResources().getDimensionPixelSize(R.dimen.button_size);
        return maxSize / buttonSize * 2;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flashlightlayout);
        backgroundView = (ImageView) findViewById(R.id.backgroundShape);

        if (AppSettings.immersive && Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setAttributes(winParams);
            StatusBarTinter tinter = new StatusBarTinter(this);
            tinter.enableStatusBarTint();
            tinter.enableNavigationBarTint();
            tinter.setStatusBarTintColor(AppSettings.themeColors[AppSettings.themeIndex]);
            tinter.setNavigationBarTintColor(AppSettings.themeColors[AppSettings.themeIndex]);
        }

        GradientDrawable shape = new GradientDrawable();
        // A corner radius of half the side on a square drawable makes the button a circle.
        shape.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.button_size) / 2);
        shape.setColor(AppSettings.themeColors[AppSettings.themeIndex]);
        shape.setSize(getResources().getDimensionPixelSize(R.dimen.button_size),
                getResources().getDimensionPixelSize(R.dimen.button_size));
        // setBackground exists only from Jelly Bean; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackground(shape);
        } else {
            backgroundView.setBackgroundDrawable(shape);
        }
        backgroundView.setOnClickListener(FlashlightActivity.this);
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        getSupportActionBar().setTitle(R.string.flashlighit);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(AppSettings.themeColors[AppSettings.themeIndex]));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        DrawerIndicator indicator = new HomeIndicator(this, this);
        indicator.setProgress(1.0f);
        getSupportActionBar().setHomeAsUpIndicator(indicator);
        overridePendingTransition(R.anim.fly_in_right, R.anim.still);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // maxScale is computed on each attach; onClick computes it again if it is still not
        // positive.
        maxScale = computeMaxScale();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FlashlightActivity.this.finish();
            overridePendingTransition(R.anim.still, R.anim.fly_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FlashlightActivity.this.finish();
            overridePendingTransition(R.anim.still, R.anim.fly_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag and the look are reset on each resume, because onPause releases the camera and
        // the torch is off afterwards.
        flashOn = false;
        getSupportActionBar().show();
        backgroundView.setScaleX(1);
        backgroundView.setScaleY(1);
        // Acquired on each resume and released in onPause, so taps only drive the torch between
        // the two.
        flashlightController.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause gives up the torch whenever the screen leaves the foreground; flashOn
        // is cleared to match.
        flashlightController.release();
        flashOn = false;
    }

    @Override
    public void onClick(View view) {
        // Turning off shrinks the button back to scale 1 with an overshoot; turning on grows it to
        // maxScale and hides the action bar.
        if (flashOn) {
            flashOn = false;
            flashlightController.disableTorch();
            getSupportActionBar().show();
            // animate() exists from API 12; below it the torch still toggles but the button does
            // not change size. The animation starts by itself without a start call.
            if (Build.VERSION.SDK_INT >= 12) {
                backgroundView.animate()
                        .scaleX(1)
                        .scaleY(1)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(300);
            }
        } else {
            // Covers taps that come before onAttachedToWindow has set a scale.
            if (maxScale <= 0) {
                maxScale = computeMaxScale();
            }
            flashlightController.enableTorch();
            flashOn = true;
            getSupportActionBar().hide();
            if (Build.VERSION.SDK_INT >= 12) {
                backgroundView.animate()
                        .scaleX(maxScale)
                        .scaleY(maxScale)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(300);
            }
        }
    }
}
