package com.elravia.quick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.image2.QuickUtil;

/**
 * The side bar service's receiver: a changed app filter or changed bar settings refresh the strip,
 * the notification setting shows or hides the foreground notification, and a ringing phone closes
 * the dialog.
 */
final class SideBarReceiver extends BroadcastReceiver {

    final SideBarService sideBarService;

    SideBarReceiver(SideBarService sideBarService) {
        this.sideBarService = sideBarService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.onequick.show.hiddensidebar.window".equals(action)) {
            // The filter list changed: reload it and let the next heartbeat judge the app in front again.
            QuickUtil.loadAppFilter(PreferenceManager.getDefaultSharedPreferences(context));
            // With no package remembered, the next heartbeat sees a change and restores the strip
            // for an unfiltered app.
            sideBarService.lastPackage = null;
        } else if ("android.intent.action.onequick.UPDATE_NOTIFICATION".equals(action)) {
            if (AppSettings.notificationEnabled) {
                // Shown and stopped under the same id, R.string.the_side_window; the two must stay
                // in step.
                sideBarService.showForegroundNotification(R.string.the_side_window, sideBarService.notification);
            } else {
                sideBarService.stopForegroundNotification(R.string.the_side_window);
            }
        } else if ("action.onequick.show.updatesidebar.window".equals(action)) {
            sideBarService.refreshSideBarView();
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            // Only a ringing call closes the dialog; it may not exist yet or may already be
            // hidden.
            if (sideBarService.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING
                    && sideBarService.sideDialog != null && sideBarService.sideDialog.isShowing()) {
                sideBarService.sideDialog.dismiss();
            }
        }
    }
}
