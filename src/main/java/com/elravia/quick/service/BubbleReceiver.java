package com.elravia.quick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.elravia.quick.AppSettings;
import com.elravia.quick.bubble.BubbleConfig;

/**
 * Applies BubbleTouchSettingsFragment's new size and position to the running bubble, opens the
 * bubble menu on request, and closes the menu when a call rings.
 */
final class BubbleReceiver extends BroadcastReceiver {

    final BubbleTouchService service;

    BubbleReceiver(BubbleTouchService bubbleTouchService) {
        service = bubbleTouchService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.onequick.show.updatebubble.window".equals(action)) {
            // The settings screen commits size and position before it broadcasts.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service.getBaseContext());
            AppSettings.iconBubbleSize = preferences.getInt("IconBubbleSize", 40);
            // -1 stands for a position that was never saved.
            BubbleConfig.bubbleX = preferences.getInt("BubbleXPosition", -1);
            BubbleConfig.bubbleY = preferences.getInt("BubbleYPosition", -1);
            // The layout is updated before the dialog, and both only after all three values are
            // read.
            service.updateLayout();
            service.refreshDialog();
        } else if ("action.onequick.show.openbubble.window".equals(action)) {
            service.showDialog();
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            // Only a ringing call closes the menu; the dialog may not exist yet or may already be
            // hidden.
            if (service.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING
                    && service.bubbleDialog != null && service.bubbleDialog.isShowing()) {
                service.bubbleDialog.dismiss();
                // The bubble was taken down while the menu showed.
                service.attachBubble();
            }
        }
    }
}
