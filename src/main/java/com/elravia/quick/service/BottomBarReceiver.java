package com.elravia.quick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.elravia.quick.AppSettings;

/**
 * Moves the bottom strip when its settings change, and closes the bar dialog on an incoming call.
 */
final class BottomBarReceiver extends BroadcastReceiver {

    final BottomBarService bottomBarService;

    BottomBarReceiver(BottomBarService bottomBarService) {
        this.bottomBarService = bottomBarService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("action.onequick.show.updatesidebottombar.window".equals(action)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The defaults 40 and 0 apply when nothing was saved; both values must be in place
            // before the bar is moved.
            AppSettings.bottomTouchHeight = prefs.getInt("BottomTouchHeight", 40);
            AppSettings.bottomStyleType = prefs.getInt("BottomStyleType", 0);
            bottomBarService.updateBarPosition();
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            // Only a ringing call closes the dialog; it may not exist yet or may already be
            // hidden.
            if (bottomBarService.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING
                    && bottomBarService.barDialog != null && bottomBarService.barDialog.isShowing()) {
                bottomBarService.barDialog.dismiss();
            }
        }
    }
}
