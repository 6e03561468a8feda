/*
 * Reads and toggles the sync state, which is the background-data setting combined with master
 * auto-sync. When background data is off, toggleSync sends a broadcast to the system settings
 * widget provider through a PendingIntent, and this object receives the completion through
 * onSendFinished. When background data is on, it flips master sync directly through
 * ContentResolver. The constructor looks up the same widget intent among broadcast receivers to
 * record whether it is exported. It also looks up a hidden ConnectivityManager setter by
 * reflection.
 */
package com.elravia.quick.settings;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.elravia.quick.QuickApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class SyncSettings implements PendingIntent.OnFinished {
    private final String syncMode = "SyncMode";
    /**
     * Ends up as the exported flag of the last non-null receiver found; it stays false when none
     * is found or that receiver's activityInfo is null.
     */
    private boolean exported = false;
    private Method setBackgroundDataMethod;
    static SyncSettings instance = null;

    private ConnectivityManager connectivityManager;

    public static SyncSettings getInstance() {
        if (instance == null) {
            instance = new SyncSettings();
        }
        return instance;
    }

    public SyncSettings() {
        connectivityManager  = (ConnectivityManager) QuickApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // Boolean.TYPE asks for a primitive boolean parameter; the field is null when the
            // lookup throws.
            setBackgroundDataMethod = connectivityManager.getClass().getMethod("setBackgroundDataSetting", Boolean.TYPE);
        } catch (Exception e) {
            setBackgroundDataMethod = null;
        }

        List<ResolveInfo> resolveInfos = QuickApplication.app.getPackageManager().queryBroadcastReceivers(createSettingsIntent(), 0);
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            for(final ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo != null) {
                    // Each non-null entry overwrites the flag, so the last one in the list wins.
                    exported = resolveInfo.activityInfo == null ? false : resolveInfo.activityInfo.exported;
                }
            }
            resolveInfos.clear();
        }
    }

    /**
     * The same intent is used for the receiver lookup in the constructor and for the broadcast
     * sent by toggleSync, so both target one component.
     */
    public static Intent createSettingsIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse(String.valueOf(2)));

        return intent;
    }


    /**
     * Returns candidate sync screens, the explicit activity first and the generic action as a
     * fallback; newTask adds NEW_TASK for non-activity callers.
     */
    public SettingsPage getSyncIntents(boolean newTask){
        List intents = new ArrayList();
        Intent intent = new Intent();
        // The explicit settings activity is listed before the generic sync action.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.accounts.SyncSettingsActivity"));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intents.add(intent);
        Intent intent1 = new Intent(Settings.ACTION_SYNC_SETTINGS);
        if (newTask) {
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intents.add(intent1);
        return new SettingsPage(intents, super.getClass().getName());
    }

    @Override
    public void onSendFinished(PendingIntent pendingintent, Intent intent, int resultCode, String resultData, Bundle resultExtras) {
        // Only result code 0 from the completed send triggers the app's UPDATE_SYNC broadcast.
        if( resultCode == 0 ) {
            QuickApplication.app.sendBroadcast(new Intent("android.intent.action.onequick.UPDATE_SYNC"));
        }
    }

    public final boolean isBackgroundDataEnabled(){
        return connectivityManager.getBackgroundDataSetting();
    }

    public final boolean isSyncEnabled(){
        // Both flags must be on, e.g. background data on with master sync off reports false.
        boolean backgroundData = connectivityManager.getBackgroundDataSetting();
        boolean masterSync = ContentResolver.getMasterSyncAutomatically();
        return backgroundData && masterSync;
    }

    public final void toggleSync(){
        boolean backgroundData = connectivityManager.getBackgroundDataSetting();
        boolean masterSync = ContentResolver.getMasterSyncAutomatically();
        // The four conditions below cover each combination of the two flags once, so exactly one
        // branch runs per call.
        if(!backgroundData && !masterSync){
            try {
                Intent intent = createSettingsIntent();
                PendingIntent pendingintent;
                pendingintent = PendingIntent.getBroadcast(QuickApplication.app.getBaseContext(), 0, intent, 0);
                // Code 0 is sent with this object as the OnFinished callback, so onSendFinished
                // runs once the broadcast completes.
                pendingintent.send(0, this, null);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Does the same as the branch above; master sync is not changed while background data is
        // off.
        if( !backgroundData && masterSync ) {
            try {
                Intent intent = createSettingsIntent();
                PendingIntent pendingintent = PendingIntent.getBroadcast(QuickApplication.app.getBaseContext(), 0, intent, 0);
                pendingintent.send(0, this, null);
            } catch(Exception exception){
                exception.printStackTrace();
            }
        }
        if( backgroundData && !masterSync ) {
            // With background data on, master sync is flipped directly in either direction.
            ContentResolver.setMasterSyncAutomatically(true);
        }
        if( backgroundData && masterSync ) {
            ContentResolver.setMasterSyncAutomatically(false);
        }
    }
}
