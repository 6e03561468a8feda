/*
 * Dispatches the broadcasts QuickService listens for. These open and close its dialog, show or
 * restore the floating window, and refresh toggle tiles after WiFi, hotspot, Bluetooth, GPS and
 * sync changes. They also clear overlays while the phone rings, refresh the foreground
 * notification, start or stop the speed readout, and write the battery percentage. Each branch
 * reads or changes fields of the held service only, and an intent whose action matches no branch
 * does nothing.
 */
package com.elravia.quick.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.HideCallbackHolder;
import com.elravia.quick.image2.QuickUtil;

final class QuickServiceReceiver extends BroadcastReceiver {

    final QuickService quickService;
    
    QuickServiceReceiver(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.onequick.START_SERVICE_DIALOG".equals(action)) {
            quickService.showDialog();
        } else if ("android.intent.action.onequick.END_SERVICE_DIALOG".equals(action)) {
            quickService.dismissDialog();
        } else if ("action.onequick.show.floatation.window".equals(action)) {
            // floatationHidden blocks this action; only the notification action below clears it.
            if (!quickService.floatationHidden) {
                quickService.updateVisibility();
                // The view is added only if it exists and isn't shown, so repeated broadcasts
                // don't add it twice. Errors from addView are swallowed.
                if (quickService.floatationView != null && !quickService.floatationView.isShown()) {
                    try {
                        quickService.windowManager.addView(quickService.floatationView, QuickService.layoutParams);
                    } catch (Exception e) {
                        // DO NOTHING
                    }
                }
            }
        } else if ("action.onequick.show.floatation.window.notification".equals(action)) {
            // Restores a hidden window: the flag is cleared, the notification with the
            // R.string.the_floating_window_infomation id is cancelled, and the view is added as
            // above.
            if (quickService.floatationHidden) {
                quickService.floatationHidden = false;
                QuickUtil.cancelNotification(quickService.getBaseContext(),
                        R.string.the_floating_window_infomation);
                quickService.updateVisibility();
                if (quickService.floatationView != null && !quickService.floatationView.isShown()) {
                    try {
                        quickService.windowManager.addView(quickService.floatationView, QuickService.layoutParams);
                    } catch (Exception e) {
                        // DO NOTHING
                    }
                }
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // Each system change refreshes one slot of mActionRegistry: WiFi the first, hotspot
            // the second, Bluetooth the third, sync the fourth and GPS the fifth. An empty slot is
            // skipped.
            if (quickService.mActionRegistry.getFirst() != null) {
                quickService.mActionRegistry.getFirst().refresh();
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            if (quickService.mActionRegistry.getThird() != null) {
                quickService.mActionRegistry.getThird().refresh();
            }
        } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
            if (quickService.mActionRegistry.getSecond() != null) {
                quickService.mActionRegistry.getSecond().refresh();
            }
        } else if ("android.intent.action.onequick.UPDATE_GPS".equals(action)) {
            if (quickService.mActionRegistry.getFifth() != null) {
                quickService.mActionRegistry.getFifth().refresh();
            }
        } else if ("android.intent.action.onequick.UPDATE_SYNC".equals(action)) {
            if (quickService.mActionRegistry.getFourth() != null) {
                quickService.mActionRegistry.getFourth().refresh();
            }
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            int callState = quickService.telephonyManager.getCallState();
            // While the phone rings, everything the service overlays goes away: the hide listener
            // runs, visibility is recomputed, both dialogs close, and the view is removed if
            // shown. Other call states change nothing.
            if (callState == TelephonyManager.CALL_STATE_RINGING) {
                if (HideCallbackHolder.getInstance().getListener() != null) {
                    HideCallbackHolder.getInstance().getListener().onHideRequested();
                }
                quickService.updateVisibility();
                if (quickService.currentDialog != null && quickService.currentDialog.isShowing()) {
                    quickService.currentDialog.dismiss();
                }
                if (quickService.floatationDialog.isShowing()) {
                    quickService.floatationDialog.dismiss();
                }
                if (quickService.floatationView != null && quickService.floatationView.isShown()) {
                    quickService.windowManager.removeView(quickService.floatationView);
                }
            }
        } else if ("android.intent.action.onequick.UPDATE_NOTIFICATION".equals(action)) {
            // Notification work goes to the executor through notificationTask instead of running
            // on the receiver's thread.
            quickService.executor.submit(quickService.notificationTask);
        } else if ("action.onequick.REFRESH_SPEED_FLOAT".equals(intent.getAction())) {
            if (AppSettings.floatSpeed) {
                quickService.statusText.setVisibility(View.VISIBLE);
                // Zeroing tickCount and lastRxBytes makes the first speedTask run show 0.0K/s
                // instead of a rate measured against an old total.
                quickService.tickCount = 0;
                quickService.lastRxBytes = 0;
                // The speed task reposts itself, so a pending run is removed first and only one
                // loop runs.
                quickService.handler.removeCallbacks(quickService.speedTask);
                quickService.handler.post(quickService.speedTask);
            } else {
                quickService.statusText.setVisibility(View.GONE);
                quickService.tickCount = 0;
                quickService.lastRxBytes = 0;
                quickService.handler.removeCallbacks(quickService.speedTask);
            }
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            Bundle bundle = intent.getExtras();
            int scale = bundle.getInt(BatteryManager.EXTRA_SCALE, 100);
            int level = bundle.getInt(BatteryManager.EXTRA_LEVEL, 0);
            // The percentage uses integer division: level 45 with scale 50 gives 4500 / 50 = 90%.
            // A missing scale defaults to 100 and a missing level to 0. A scale of 0 would throw
            // ArithmeticException.
            int battery = (level * 100) / scale;
            // batteryText may be null; in that case the value is computed and not shown.
            if (quickService.batteryText != null) {
                quickService.batteryText.setText(battery + "%");
            }
        }
    }
}
