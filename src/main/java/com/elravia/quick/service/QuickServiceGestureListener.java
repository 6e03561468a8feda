package com.elravia.quick.service;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elravia.quick.R;
import com.elravia.quick.image2.QuickUtil;

/**
 * Gesture handler for the floating button: a tap opens the quick settings dialog, a long press
 * hides the button behind a notification and a scroll drags it.
 */
final class QuickServiceGestureListener implements GestureDetector.OnGestureListener {

    final QuickService quickService;
    
    public QuickServiceGestureListener(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A fling is ignored, so the button stays where the last scroll put it.
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // The guard prevents posting the notification twice when the button is already hidden.
        if (!quickService.floatationHidden) {
            // Set before the dialog closes and the notification is posted; further long presses do
            // nothing until the flag is cleared.
            quickService.floatationHidden = true;
            quickService.dismissDialog();
            // Tapping the notification sends the show action, which QuickServiceReceiver handles
            // to restore the button.
            QuickUtil.showNotification(quickService.getBaseContext(),
                    quickService.getString(R.string.the_floatting_window),
                    quickService.getString(R.string.i_am_here),
                    R.string.the_floating_window_infomation,
                    "action.onequick.show.floatation.window.notification");
            // Vibrates only when the button was actually hidden.
            QuickService.vibrate(quickService);
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // Every scroll event moves the button to the latest touch position in e2.
        QuickService.handleFloatationTouch(quickService, e2);
        // Always false: the scroll is not reported as consumed.
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
        
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // A tap always opens the dialog, whether or not it is already showing.
        quickService.showDialog();
        return false;
    }

}
