/*
 * Runs when a tapped bubble's click animation ends. It reports the centre view's current left and
 * top margins to the layout's callback as an offset, then forwards the click on the animated view
 * to the listener BubbleLayout stored. Start and repeat events do nothing.
 */
package com.elravia.quick.bubble;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class BubbleAnimationListener implements Animation.AnimationListener {
	final BubbleLayout layout;
	private final View view;

	BubbleAnimationListener(BubbleLayout layout, View view) {
		this.layout = layout;
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {

	}

	@Override
	public final void onAnimationRepeat(Animation paramAnimation) {

	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		if (layout.listener != null) {
			 layout.listener.setOffset(((RelativeLayout.LayoutParams)layout.centerView.getLayoutParams()).leftMargin,((RelativeLayout.LayoutParams)layout.centerView.getLayoutParams()).topMargin);
		}
		if (layout.clickListener != null)
			layout.clickListener.onClick(view);
	}
}
