/*
 * Launches an app once an animation ends: onAnimationEnd passes the ResolveInfo's package and
 * activity class names, the adapter's context, its UI handler and the value 1 to
 * QuickUtil.launchApp, then calls the adapter's listener's onFinished when one is set. Start and
 * repeat events are ignored.
 */
package com.elravia.quick.adapter;

import android.content.pm.ResolveInfo;
import android.view.animation.Animation;

import com.elravia.quick.image2.QuickUtil;

final class LaunchAnimationListener implements android.view.animation.Animation.AnimationListener{
	final BottomPagerAdapter adapter;
    private final ResolveInfo info;
    public final void onAnimationEnd(Animation animation) {
      QuickUtil.launchApp(adapter.context, info.activityInfo.packageName, info.activityInfo.name, adapter.uiHandler, 1);
       if(adapter.listener != null)
            adapter.listener.onFinished();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
    LaunchAnimationListener(BottomPagerAdapter bottompageradapter, ResolveInfo resolveinfo) {
        super();
    	adapter = bottompageradapter;
        info = resolveinfo;
    }
}
