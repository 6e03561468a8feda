/*
 * Starts an activity once an animation ends: onAnimationEnd passes the intent, the adapter's
 * context, its UI handler and the value 1 to QuickUtil.startActivityAsync, then calls the
 * adapter's listener's onFinished when one is set. Start and repeat events do nothing.
 */
package com.elravia.quick.adapter;

import android.content.Intent;
import android.view.animation.Animation;

import com.elravia.quick.image2.QuickUtil;

final class IntentAnimationListener implements android.view.animation.Animation.AnimationListener{
	final BottomPagerAdapter adapter;
    private final Intent intent;
    public final void onAnimationEnd(Animation animation) {
       QuickUtil.startActivityAsync(adapter.context, intent, adapter.uiHandler, 1);
        if(adapter.listener != null)
            adapter.listener.onFinished();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
    IntentAnimationListener(BottomPagerAdapter bottompageradapter, Intent intent1) {
        super();
    	adapter = bottompageradapter;
        intent = intent1;
    }
}
