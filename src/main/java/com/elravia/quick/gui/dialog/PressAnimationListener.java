package com.elravia.quick.gui.dialog;

import android.view.animation.Animation;

/**
 * Once a pressed recent app has played its press animation, starts it and closes the bar.
 */
final class PressAnimationListener implements Animation.AnimationListener {
	private final BottomBarDialog dialog;
	private final String component;

	PressAnimationListener(BottomBarDialog dialog, String component) {
		this.dialog = dialog;
		this.component = component;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The app is launched before slideOut, so it starts while the bar slides away. Both wait
		// for the press animation to end.
		BottomBarDialog.launchRecentTask(dialog, component);
		dialog.slideOut();
	}
}
