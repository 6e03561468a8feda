package com.elravia.quick.gui.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the filter screen's toast once it has slid out.
 */
final class ToastAnimationListener implements Animation.AnimationListener {

	final AppsFilterHandler handler;
	private final View toastLayout;

	ToastAnimationListener(AppsFilterHandler handler, View toastLayout) {
		this.handler = handler;
		this.toastLayout = toastLayout;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the toast stops taking room in the layout once it has
		// slid out.
		toastLayout.setVisibility(View.GONE);
	}
}
