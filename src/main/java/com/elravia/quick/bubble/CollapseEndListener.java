package com.elravia.quick.bubble;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Ends the collapse with the last item's animation: every item but the center is hidden, then the
 * listener gets the center's margins as the new size.
 */
final class CollapseEndListener implements Animation.AnimationListener {

	final BubbleLayout layout;

	CollapseEndListener(BubbleLayout bubbleLayout) {
		layout = bubbleLayout;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The loop stops one short of the last child, which is the center view, so the center
		// stays visible.
		for (int i = 0; i < layout.getChildCount() - 1; i++) {
			layout.getChildAt(i).setVisibility(View.GONE);
		}
		if (layout.listener != null) {
			// The cast holds only while the center view sits in a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.centerView.getLayoutParams();
			layout.listener.setSize(params.leftMargin, params.topMargin);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
