/*
 * Forwards both the start and the end of every layout transition to
 * FadingEdgeHelper.checkOverflow, which declines the cache while a transition is running, so the
 * decision is recomputed at each edge of the transition.
 */
package com.elravia.quick.adapter;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

final class LayoutTransitionListener implements android.animation.LayoutTransition.TransitionListener{
	final FadingEdgeHelper owner;

    public final void endTransition(LayoutTransition layouttransition, ViewGroup viewgroup, View view, int i) {
        owner.checkOverflow();
    }

    public final void startTransition(LayoutTransition layouttransition, ViewGroup viewgroup, View view, int i) {
        owner.checkOverflow();
    }

    LayoutTransitionListener(FadingEdgeHelper fadingedgehelper) {
        super();
        owner = fadingedgehelper;
    }
}
