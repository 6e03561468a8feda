package com.elravia.quick.control;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints an activity's status bar and navigation bar through its window, which draws the bars'
 * backgrounds itself once a tint is enabled (from API 21; before that the bars stay as they are).
 */
public final class StatusBarTinter {
	private final Window window;
	private boolean statusBarTintEnabled;
	private boolean navigationBarTintEnabled;

	public StatusBarTinter(Activity activity) {
		window = activity.getWindow();
	}

	public void enableStatusBarTint() {
		statusBarTintEnabled = enableTint(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	public void enableNavigationBarTint() {
		navigationBarTintEnabled = enableTint(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	/** A translucent bar shows no colour of its own, so its flag gives way to the tint. */
	private boolean enableTint(int translucentFlag) {
		// The bar colour setters exist only from API 21; below it both flags stay false and the
		// setters do nothing.
		if (Build.VERSION.SDK_INT < 21) {
			return false;
		}
		window.clearFlags(translucentFlag);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		return true;
	}

	public void setStatusBarTintColor(int color) {
		// A colour set before the matching enable call is dropped, not remembered.
		if (statusBarTintEnabled) {
			window.setStatusBarColor(color);
		}
	}

	public void setNavigationBarTintColor(int color) {
		if (navigationBarTintEnabled) {
			window.setNavigationBarColor(color);
		}
	}
}
