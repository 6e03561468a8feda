/*
 * Animation listener that shows or hides a view around an animation. The visible flag holds the
 * state before the animation: false makes the view VISIBLE when the animation starts, and true
 * sets it GONE when it ends, so it stops taking layout space.
 */
package com.elravia.quick.bubble;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimationListener implements Animation.AnimationListener {

	private boolean visible;
	private View target;
	final BubbleLayout layout;

	public VisibilityAnimationListener(BubbleLayout layout, View view, boolean visible) {
		this.layout = layout;
		target = view;
		this.visible = visible;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		if (!visible) {
			target.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (visible) {
			target.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
