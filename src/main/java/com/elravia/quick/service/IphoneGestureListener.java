/*
 * Maps gestures on the assistive-touch floating view to IphoneService actions. A double tap
 * toggles recent apps, a confirmed single tap calls checkUpdate, a scroll moves the view through
 * handleFloatationTouch, and a long press hides the view. Every boolean callback returns false, so
 * no event is reported as consumed.
 */
package com.elravia.quick.service;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elravia.quick.R;
import com.elravia.quick.image2.QuickUtil;
import com.elravia.quick.settings.RecentAppsToggle;

final class IphoneGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    final IphoneService iphoneService;
    
    public IphoneGestureListener(IphoneService iphoneService) {
        this.iphoneService = iphoneService;
    }
    
    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        RecentAppsToggle.toggleRecentApps();
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        iphoneService.checkUpdate();
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // The disabled flag makes a second long press do nothing. IphoneReceiver clears the flag
        // when this notification's action arrives, and it cancels the notification with the same
        // R.string.assistive_touch_settings id.
        if (!iphoneService.disabled) {
            iphoneService.disabled = true;
            IphoneService.hideFloatation(iphoneService);
            QuickUtil.showNotification(iphoneService.getBaseContext(),
                    iphoneService.getString(R.string.assistive_touch),
                    iphoneService.getString(R.string.i_am_here),
                    R.string.assistive_touch_settings,
                    "action.onequick.show.iphone.window.notification");
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // e2 is the latest move event of the scroll, so the view follows the finger.
        IphoneService.handleFloatationTouch(iphoneService, e2);
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
        
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
