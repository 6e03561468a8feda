/*
 * Gives the display settings screen as a one-entry SettingsPage and turns the system
 * SCREEN_OFF_TIMEOUT value, in milliseconds, into a localized label. The label uses a never,
 * seconds, one-minute or minutes format depending on the value.
 */
package com.elravia.quick.settings;

import android.content.Intent;
import android.provider.Settings;

import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;

import java.util.ArrayList;
import java.util.List;

public final class DisplaySettings {
    static DisplaySettings instance=null;
	
    public static DisplaySettings getInstance(){
        if(instance==null){
            instance=new DisplaySettings();
        }
        return instance;
    }


    public SettingsPage getDisplaySettingsIntents(boolean newTask){
        List intents = new ArrayList();
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intents.add(intent);
        // super.getClass() still returns the runtime class, so the page is tagged with this
        // class's own name.
        return new SettingsPage(intents, super.getClass().getName());
    }

    private static int getScreenTimeout(){
        int timeout = 0;
        try {
            // A missing setting is caught and leaves timeout at 0, which getScreenTimeoutText
            // shows as never.
            timeout = Settings.System.getInt(QuickApplication.app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
        }
        return timeout;
    }

    public static String getScreenTimeoutText() {
        String text = null;
        int timeout = getScreenTimeout();
        if (timeout <= 0) {
            text = QuickApplication.app.getString(R.string.screen_timeout_value_never);
        } else if (timeout < 60000) {
            // Seconds are truncated, e.g. 15000 gives 15 and 500 gives 0.
            text = QuickApplication.app.getString(R.string.screen_timeout_value_seconds, timeout / 1000);
        } else {
            // Whole minutes, truncated: 90000 gives 1 and uses the singular string, 600000 gives
            // 10.
            int minutes = timeout / 60000;
            if (minutes == 1) {
                text = QuickApplication.app.getString(R.string.screen_timeout_value_minute, minutes);
            } else {
                text = QuickApplication.app.getString(R.string.screen_timeout_value_minutes, minutes);
            }
        }
        return text;
    }
}
