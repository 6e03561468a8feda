package com.elravia.quick.gui.dialog;

import android.view.animation.Animation;

/**
 * Dismisses a bottom dialog once it has slid out.
 */
final class SlideOutListener implements Animation.AnimationListener {
	private final BottomLeftDialog dialog;

	SlideOutListener(BottomLeftDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Dismissing only after the slide ends keeps the dialog on screen for the whole animation.
		dialog.dismiss();
	}
}
