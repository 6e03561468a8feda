/*
 * Starts ToucherPropFragment's bubble triangle frame animation when posted to its view; a null
 * animation is skipped.
 */
package com.elravia.quick.gui.fragment;

final class ToucherPropAnimationRunnable implements Runnable {

	final ToucherPropFragment fragment;

	ToucherPropAnimationRunnable(ToucherPropFragment toucherPropFragment) {
		fragment = toucherPropFragment;
	}

	@Override
	public final void run() {
		if (fragment.bubbleAnimation != null) {
			fragment.bubbleAnimation.start();
		}
	}
}
