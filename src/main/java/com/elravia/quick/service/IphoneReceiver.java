/*
 * Handles the broadcasts that drive IphoneService's floating window: showing it, restoring it from
 * the long-press notification, closing overlays while the phone rings, refreshing the foreground
 * notification, and starting or stopping the speed readout. Each action is tested with equals on a
 * string constant, so an intent with a null action matches no branch. The receiver works only
 * through fields and methods of the service it holds.
 */
package com.elravia.quick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.HideCallbackHolder;
import com.elravia.quick.image2.QuickUtil;

final class IphoneReceiver extends BroadcastReceiver {
    
    final IphoneService iphoneService;
    
    IphoneReceiver(IphoneService iphoneService) {
        this.iphoneService = iphoneService;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if ("action.onequick.show.iphone.window".equals(action)) {
            if (!iphoneService.disabled) {
                iphoneService.checkViews();
                // The view is added only when it exists and isn't shown, so a repeated broadcast
                // doesn't add it twice. An exception from addView is dropped.
                if (iphoneService.floatationView != null && !iphoneService.floatationView.isShown()) {
                    try {
                        iphoneService.mWM.addView(iphoneService.floatationView, IphoneService.layoutParams);
                    } catch (Exception e) {
                        // DO NOTHING
                    }
                }
            }
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            int callState = iphoneService.tm.getCallState();
            // Only the ringing state does anything; other call states leave everything as it is.
            // When a call rings, a registered hide listener is invoked and the menu dialog is
            // dismissed if it is showing.
            if (callState == TelephonyManager.CALL_STATE_RINGING) {
                if (HideCallbackHolder.getInstance().getListener() != null) {
                    HideCallbackHolder.getInstance().getListener().onHideRequested();
                }
                if (iphoneService.menuDialog != null && iphoneService.menuDialog.isShowing()) {
                    iphoneService.menuDialog.dismiss();
                }
            }
        } else if ("android.intent.action.onequick.UPDATE_NOTIFICATION".equals(intent.getAction())) {
            // The notification update runs on the executor rather than on the receiver's thread.
            iphoneService.executor.submit(iphoneService.notificationTask);
        } else if ("action.onequick.REFRESH_SPEED_TOUCH".equals(intent.getAction())) {
            if (AppSettings.touchSpeed) {
                iphoneService.statusText.setVisibility(View.VISIBLE);
                // Zeroing counter and lastRxBytes makes the next IphoneSpeedTask run show 0.00Kb
                // instead of a delta against an old total.
                iphoneService.counter = 0;
                iphoneService.lastRxBytes = 0;
                // The task reposts itself each run, so a pending run is removed first and only one
                // loop runs.
                iphoneService.handler.removeCallbacks(iphoneService.speedRefreshTask);
                iphoneService.handler.post(iphoneService.speedRefreshTask);
            } else {
                iphoneService.statusText.setVisibility(View.GONE);
                iphoneService.counter = 0;
                iphoneService.lastRxBytes = 0;
                iphoneService.handler.removeCallbacks(iphoneService.speedRefreshTask);
            }
        } else if ("action.onequick.show.touch.window".equals(action)) {
            iphoneService.checkUpdate();
        } else if ("action.onequick.show.iphone.window.notification".equals(action)) {
            // Acts only while disabled, which onLongPress sets. It clears the flag, cancels that
            // notification, and re-adds the view the same way as the show action above.
            if (iphoneService.disabled) {
                iphoneService.disabled = false;
                QuickUtil.cancelNotification(iphoneService.getBaseContext(),
                        R.string.assistive_touch_settings);
                iphoneService.checkViews();
                if (iphoneService.floatationView != null && !iphoneService.floatationView.isShown()) {
                    try {
                        iphoneService.mWM.addView(iphoneService.floatationView, IphoneService.layoutParams);
                    } catch (Exception e) {
                        // DO NOTHING
                    }
                }
            }
        }
    }
}
