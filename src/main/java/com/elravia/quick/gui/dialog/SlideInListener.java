package com.elravia.quick.gui.dialog;

import android.view.animation.Animation;

/**
 * Listens to a bottom dialog's slide-in; the dialog stays as it is when it ends.
 */
final class SlideInListener implements Animation.AnimationListener {

	/**
	 * The dialog is not kept. Every callback is empty, so this listener changes nothing.
	 */
	SlideInListener(BottomLeftDialog dialog) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
	}
}
