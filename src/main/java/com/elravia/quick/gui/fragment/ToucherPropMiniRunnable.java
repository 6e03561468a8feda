package com.elravia.quick.gui.fragment;

/**
 * Starts the mini triangle animation once posted to its view. It does nothing if no drawable was
 * found.
 */
final class ToucherPropMiniRunnable implements Runnable {

	final ToucherPropFragment fragment;

	ToucherPropMiniRunnable(ToucherPropFragment toucherPropFragment) {
		fragment = toucherPropFragment;
	}

	@Override
	public final void run() {
		// miniAnimation is read when the runnable runs, not when it is posted.
		if (fragment.miniAnimation != null) {
			fragment.miniAnimation.start();
		}
	}
}
