package com.elravia.quick.gui;

import android.view.animation.Animation;

/**
 * Ends the clean master screen once the rocket has flown off.
 */
final class RocketAnimationListener implements Animation.AnimationListener {
	private final CleanMasterActivity owner;

	RocketAnimationListener(CleanMasterActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Finishing at the animation's end, not its start, lets the rocket fly off before the
		// screen closes.
		owner.finish();
	}
}
