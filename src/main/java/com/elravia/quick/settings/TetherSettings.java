/*
 * Wraps Wi-Fi hotspot control that goes through WifiManager methods reached by reflection, plus an
 * ordered list of candidate tether and Wi-Fi settings screens. The state read and the enable call
 * each catch every reflective failure and fall back to a fixed default. Enabling the hotspot turns
 * Wi-Fi off first and restores it only when the call does not succeed.
 */
package com.elravia.quick.settings;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.elravia.quick.QuickApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class TetherSettings {
    private Method wifiApStateMethod;
    private WifiManager wifiManager;
    static TetherSettings instance=null;

    public int getWifiApState() {
        // Returned unchanged when the reflective lookup or call throws.
        int apState = 4;
        try {
            // The method is looked up again on every call; the field only holds the latest one
            // found.
            wifiApStateMethod = wifiManager.getClass().getMethod("getWifiApState");
            apState = ((Integer) wifiApStateMethod.invoke(wifiManager));
        } catch(Exception e) {

        }
        return apState;
    }

    public TetherSettings(){
        wifiManager = ((WifiManager) QuickApplication.app.getSystemService(Context.WIFI_SERVICE));

    }

    public static TetherSettings getInstance(){
        if(instance==null){
            instance=new TetherSettings();
        }
        return instance;
    }


    public final boolean isWifiApEnabled(){
        // Returns true only for state 3 or 13; when the first read is not 3, a second reflective
        // read is made.
        return getWifiApState() == 3 || getWifiApState() == 13;
    }

    /**
     * Six candidates in a fixed order, from explicit tether screens through Wi-Fi screens to the
     * generic Wi-Fi settings action; each gets NEW_TASK when newTask is set.
     */
    public final SettingsPage getTetherIntents(boolean newTask) {
        List intents = new ArrayList();
        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        intent1.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        if (newTask) {
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intents.add(intent1);
        Intent intent2 = new Intent(Intent.ACTION_MAIN);
        intent2.setClassName("com.lenovo.android.settings.tether", "com.lenovo.android.settings.tether.TetherSettings");
        if (newTask) {
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intents.add(intent2);
        Intent intent3 = new Intent(Intent.ACTION_MAIN);
        intent3.setClassName("com.android.settings", "com.android.settings.wifi.WifiApSettings");
        if (newTask) {
            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intents.add(intent3);
        Intent intent4 = new Intent(Intent.ACTION_MAIN);
        intent4.setClassName("com.android.settings", "com.android.settings.wifi.p2p.WifiP2pSettings");
        if (newTask) {
            intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intents.add(intent4);
        Intent intent5 = new Intent(Intent.ACTION_MAIN);
        intent5.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
        if (newTask) {
            intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intents.add(intent5);
        Intent intent6 = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (newTask) {
            intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intents.add(intent6);
        return new SettingsPage(intents, super.getClass().getName());
    }

    /**
     * Wi-Fi is turned off before enabling the hotspot, since both cannot run together; returns
     * false when the reflective call fails, and Wi-Fi that was on is then turned back on.
     */
    public final boolean enableWifiAp(boolean newState) {
        boolean result = false;
        boolean wifiWasOn = false;
        if (newState) {
            // Recorded only when enabling, so turning the hotspot off never turns Wi-Fi back on.
            wifiWasOn = wifiManager.isWifiEnabled();
            wifiManager.setWifiEnabled(false);
        }

        try {
            // Passes null as the configuration; a null return would fail on unboxing, which the
            // catch turns into result false.
            result = (Boolean) wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class).invoke(wifiManager, null, newState);
        } catch(Exception e) {

        }
        // E.g. enabling with Wi-Fi on and a call that throws turns Wi-Fi back on; a successful
        // call leaves it off.
        if (!result && wifiWasOn) {
            wifiManager.setWifiEnabled(true);
        }

        return result;
    }
}
