/*
 * Thin wrapper over WifiManager that reads and sets the Wi-Fi state and offers the Wi-Fi settings
 * screen as a one-entry SettingsPage.
 */
package com.elravia.quick.settings;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.elravia.quick.QuickApplication;

import java.util.ArrayList;
import java.util.List;

public final class WifiSettings {
    private WifiManager wifiManager;
    static WifiSettings instance=null;

    public static WifiSettings getInstance(){
        if(instance==null){
            instance=new WifiSettings();
        }
        return instance;
    }

    public WifiSettings(){
        // Fetched once per instance; getInstance builds the first one, but direct construction
        // creates another.
        wifiManager = (WifiManager)QuickApplication.app.getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * Single entry for the Wi-Fi settings screen; newTask adds NEW_TASK for callers outside an
     * activity.
     */
    public SettingsPage getWifiIntents(boolean newTask){
        List intents =new ArrayList();
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intents.add(intent);
        // The page is tagged with this class's runtime name, since super.getClass() returns it.
        return new SettingsPage(intents, super.getClass().getName());
    }

    public final int getWifiState() {
        // Returns the WifiManager state constant as is, without mapping it.
        return wifiManager.getWifiState();
    }

    public final void setWifiEnabled(boolean newState) {
        // Passes the request straight through; its boolean result is discarded.
        wifiManager.setWifiEnabled(newState);
    }
}
