/*
 * Turns a notification-bar widget tap into an action. onCreate reads the integer extra
 * "widgettype" and takes one branch: it toggles a setting, opens a settings intent, drives music
 * playback, shows a dialog or runs a root command. Most direct branches show a result toast, send
 * a refresh broadcast through ActionDispatcher and then call onComplete, which finishes the
 * activity with a slide-up animation. Dialog branches leave the activity open and pass it to the
 * dialog as listener, callback or controller. Root commands go through CommandDispatcher and the
 * application's control manager with this activity registered as their callback, and
 * screencapCommand hands a screenshot path to a MediaScannerConnection whose connect and
 * scan-complete callbacks run after the activity has finished.
 */
package com.elravia.quick.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.common.util.RootUtils;
import com.common.util.StringUtils;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.control.CallbackHolder;
import com.elravia.quick.control.CommandDispatcher;
import com.elravia.quick.control.ControlCallback;
import com.elravia.quick.control.MediaButtonHelper;
import com.elravia.quick.control.TaskListener;
import com.elravia.quick.gui.dialog.BrightnessDialog;
import com.elravia.quick.gui.dialog.LockAdminDialog;
import com.elravia.quick.gui.dialog.MusicDialog;
import com.elravia.quick.gui.dialog.RingerModeDialog;
import com.elravia.quick.gui.dialog.ScreenTimeoutDialog;
import com.elravia.quick.gui.dialog.VolumeControlDialog;
import com.elravia.quick.gui.dialog.WeatherDialog;
import com.elravia.quick.settings.AirplaneMode;
import com.elravia.quick.settings.AutoRotateMode;
import com.elravia.quick.settings.BluetoothMode;
import com.elravia.quick.settings.GpsMode;
import com.elravia.quick.settings.MobileDataMode;
import com.elravia.quick.settings.RecentAppsToggle;
import com.elravia.quick.settings.ScreenLockMode;
import com.elravia.quick.settings.SyncSettings;
import com.elravia.quick.settings.TetherSettings;
import com.elravia.quick.settings.WifiSettings;
import com.elravia.quick.image2.ActionDispatcher;
import com.elravia.quick.image2.QuickUtil;

import java.util.List;

/**
 * Handles the actions when user clicks on a widget in the notification bar
 */
public class NotifierActivity extends Activity implements MediaScannerConnection.MediaScannerConnectionClient,
        TaskListener, ControlCallback
{
    /**
     * MediaScannerConnetion for screen capture command
     */
    private MediaScannerConnection mediaScanner;
    
    /**
     * Store the picture path of screencap
     */
    private String scanPath = "";
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        
        // A missing extra yields -1, which matches no branch. Nothing runs and the activity is not
        // finished; only the entry animation at the end of onCreate is applied. The same holds for
        // any other value that has no branch.
        int widget = intent.getIntExtra("widgettype", -1);
        
        if (widget == 9)
        {
            // recent apps
            onComplete();
            // finish() only schedules teardown, so onComplete can run first and the toggle below
            // still executes within this call.
            RecentAppsToggle.toggleRecentApps();
        }
        else if (widget == 2)
        {
            // GPS
            PackageManager packageManager = getPackageManager();
            // Asks which broadcast receivers would handle GpsMode's settings intent. A null or
            // empty result leaves bExported false and sends the tap down the intent path.
            List<ResolveInfo> resolveInfos =
                packageManager.queryBroadcastReceivers(GpsMode.getInstance().createSettingsReceiverIntent(), 0);
            
            boolean bExported = false;
            if (resolveInfos != null && !resolveInfos.isEmpty())
            {
                // Each non-null entry overwrites bExported, so the flag reflects the last non-null
                // ResolveInfo in the list; for example, the list [exported, not exported] gives
                // false.
                for (ResolveInfo resolveInfo : resolveInfos)
                {
                    if (resolveInfo != null)
                        bExported = resolveInfo.activityInfo == null ? false : resolveInfo.activityInfo.exported;
                }
            }
            
            int apiVersion = Build.VERSION.SDK_INT;
            // The in-place toggle is used only below API 11 and only when that receiver is
            // exported. On API 11 and above, startFirstAvailableGpsIntent is always used instead.
            if (bExported && apiVersion < 11)
            {
                // Both branches make the same requestSettingsUpdate call. The toast is chosen from
                // the state before the request: GPS enabled before the tap shows "turned off".
                if (GpsMode.getInstance().isGpsEnabled())
                {
                    GpsMode.getInstance().requestSettingsUpdate();
                    CustomizeToast.makeText(NotifierActivity.this,
                                            R.string.turned_off,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_ok_icon).show();
                }
                else
                {
                    GpsMode.getInstance().requestSettingsUpdate();
                    CustomizeToast.makeText(NotifierActivity.this,
                                            R.string.turned_on,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_ok_icon).show();
                }
            }
            else
            {
                ActionDispatcher.startFirstAvailableGpsIntent(NotifierActivity.this);
            }
            
            // The refresh broadcast is sent on both the toggle path and the intent path, before
            // the activity finishes.
            ActionDispatcher.sendRefreshBroadcast(NotifierActivity.this);
            
            onComplete();
        }
        else if (widget == 6)
        {
            // bluetooth
            int stateInt = BluetoothMode.getInstance().getState();
            // The values are grouped as the code has them. -1, 0, 3, 10 and 13 reach the else
            // branch and turn Bluetooth on; 1, 2, 11 and 12 turn it off. Any other value matches
            // neither test, so nothing is switched, but the refresh and onComplete still run.
            if (stateInt != -1 && stateInt != 0 && stateInt != 3 && stateInt != 10 && stateInt != 13)
            {
                if (stateInt == 1 || stateInt == 2 || stateInt == 12 || stateInt == 11)
                {
                    // 当前是开启状态
                    try
                    {
                        // A SecurityException gets its own permission toast; any other exception
                        // gets the generic error toast. In both cases the flow continues to the
                        // refresh broadcast and finish.
                        BluetoothMode.getInstance().setEnabled(false, false);
                    }
                    catch (SecurityException e)
                    {
                        CustomizeToast.makeText(this,
                                                R.string.bluetooth_switch_permission,
                                                Toast.LENGTH_SHORT,
                                                R.drawable.dialog_error_icon).show();
                    }
                    catch (Exception e)
                    {
                        CustomizeToast.makeText(this,
                                                R.string.switch_bluetooth_error,
                                                Toast.LENGTH_SHORT,
                                                R.drawable.dialog_error_icon).show();
                    }
                }
            }
            else
            {
                // 当前是关闭状态
                try
                {
                    BluetoothMode.getInstance().setEnabled(true, false);
                }
                catch (SecurityException e)
                {
                    CustomizeToast.makeText(this,
                                            R.string.bluetooth_switch_permission,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_error_icon).show();
                }
                catch (Exception e)
                {
                    CustomizeToast.makeText(this,
                                            R.string.switch_bluetooth_error,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_error_icon).show();
                }
            }
            
            ActionDispatcher.sendRefreshBroadcast(this);
            
            onComplete();
        }
        else if (widget == 4)
        {
            // mobile data
            if (Build.VERSION.SDK_INT >= 11)
            {
                TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                // The SIM is checked only on API 11 and above; an absent or unknown SIM state ends
                // the tap with an alert toast.
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT // SIM卡不可用
                    || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN
                )
                {// SIM卡状态未知
                    CustomizeToast.makeText(this,
                                            R.string.unable_to_open_the_mobile_data_interface,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_alert_icon).show();
                    
                    // Returning here skips the refresh broadcast and also the
                    // overridePendingTransition call at the end of onCreate.
                    onComplete();
                    return;
                }
            }
            
            // From API 21 the change is handed to a mobile-data intent with no toast; below that,
            // data is switched in place.
            if (Build.VERSION.SDK_INT >= 21)
            {
                ActionDispatcher.startFirstAvailableMobileDataIntent(this);
            }
            else
            {
                // Data is set to the opposite of the current state, and the toast tells which.
                if (MobileDataMode.getInstance().isDataEnabled())
                {
                    MobileDataMode.getInstance().setMobileDataEnabled(false);
                    CustomizeToast.makeText(this,
                                            R.string.turned_off,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_ok_icon).show();
                }
                else
                {
                    MobileDataMode.getInstance().setMobileDataEnabled(true);
                    CustomizeToast.makeText(this,
                                            R.string.turned_on,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_ok_icon).show();
                }
            }
            
            ActionDispatcher.sendRefreshBroadcast(this);
            
            onComplete();
        }
        else if (widget == 3)
        {
            // tethering
            int stateInt = TetherSettings.getInstance().getWifiApState();
            // The values are grouped as the code has them. 0, 1, 4, 10, 11 and 14 reach the else
            // branch and enable the access point; 2, 3, 12 and 13 disable it. Any other value does
            // nothing but refresh and finish.
            if (stateInt != 1 && stateInt != 0
                && stateInt != 4 && stateInt != 11
                && stateInt != 10
                && stateInt != 14)
            {
                if (stateInt == 3 || stateInt == 2
                    || stateInt == 13
                    || stateInt == 12)
                {
                    // 当前网络共享是开启状态
                    if (TetherSettings.getInstance().enableWifiAp(false))
                        CustomizeToast.makeText(this,
                                                R.string.turned_off,
                                                Toast.LENGTH_SHORT,
                                                R.drawable.dialog_ok_icon).show();
                    else
                        CustomizeToast.makeText(this,
                                                R.string.failure,
                                                Toast.LENGTH_SHORT,
                                                R.drawable.dialog_error_icon).show();
                }
            }
            else
            {
                if (TetherSettings.getInstance().enableWifiAp(true))
                    CustomizeToast.makeText(this,
                                            R.string.turned_on,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_ok_icon).show();
                else
                    CustomizeToast.makeText(this,
                                            R.string.failure,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_error_icon).show();
            }
            
            ActionDispatcher.sendRefreshBroadcast(this);
            
            onComplete();
        }
        else if (widget == 7)
        {
            // sync
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> resolveInfos =
                packageManager.queryBroadcastReceivers(SyncSettings.getInstance().createSettingsIntent(), 0);
            
            boolean bExported = false;
            // Sync only toggles when a receiver exists and is either exported or background data
            // is enabled; every other case falls back to startFirstAvailableSyncIntent.
            if (resolveInfos != null && !resolveInfos.isEmpty())
            {
                // This is the same loop as in the GPS branch: the last non-null entry decides
                // bExported.
                for (ResolveInfo resolveInfo : resolveInfos)
                {
                    if (resolveInfo != null)
                        bExported = resolveInfo.activityInfo == null ? false : resolveInfo.activityInfo.exported;
                }
                
                if (bExported)
                {
                    SyncSettings.getInstance().toggleSync();
                    // showSyncStateToast is called after toggleSync, so any state it reads is the
                    // one after the toggle.
                    ActionDispatcher.showSyncStateToast(this);
                }
                else if (!bExported && SyncSettings.getInstance().isBackgroundDataEnabled())
                {
                    SyncSettings.getInstance().toggleSync();
                    ActionDispatcher.showSyncStateToast(this);
                }
                else
                {
                    ActionDispatcher.startFirstAvailableSyncIntent(this);
                }
            }
            else
            {
                ActionDispatcher.startFirstAvailableSyncIntent(this);
            }
            
            ActionDispatcher.sendRefreshBroadcast(this);
            
            onComplete();
        }
        else if (widget == 5)
        {
            // airplane mode
            if (Build.VERSION.SDK_INT >= 17)
            {
                // From API 17 an airplane-mode intent is started and no refresh broadcast is sent;
                // only the older path below broadcasts.
                ActionDispatcher.startFirstAvailableAirplaneIntent(this);
            }
            else
            {
                // 切换飞行模式
                AirplaneMode.getInstance().toggle();
                // isEnabled is read after toggle(), so the toast reflects the new state; for
                // example, airplane mode off before the tap gives "turned on".
                if (AirplaneMode.getInstance().isEnabled())
                    CustomizeToast.makeText(this,
                                            R.string.turned_on,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_ok_icon).show();
                else
                    CustomizeToast.makeText(this,
                                            R.string.turned_off,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_ok_icon).show();
                // 界面更新通知
                ActionDispatcher.sendRefreshBroadcast(this);
            }
            
            onComplete();
        }
        else if (widget == 1)
        {
            // wifi
            int state = WifiSettings.getInstance().getWifiState();
            // WIFI_STATE_DISABLING counts as off and WIFI_STATE_ENABLING counts as on, so a tap
            // during a transition reverses it.
            if (state == WifiManager.WIFI_STATE_DISABLING || state == WifiManager.WIFI_STATE_DISABLED)
            {
                try
                {
                    // The hotspot is switched off before Wi-Fi is enabled. If either call throws,
                    // the success toast is skipped and one of the two long-duration error toasts
                    // appears instead.
                    if (TetherSettings.getInstance().isWifiApEnabled())
                    {
                        TetherSettings.getInstance().enableWifiAp(false);
                    }
                    
                    WifiSettings.getInstance().setWifiEnabled(true);
                    CustomizeToast.makeText(NotifierActivity.this,
                                            R.string.turned_on,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_ok_icon).show();
                }
                catch (SecurityException e)
                {
                    CustomizeToast.makeText(NotifierActivity.this,
                                            R.string.wifi_switch_permission,
                                            Toast.LENGTH_LONG,
                                            R.drawable.dialog_error_icon).show();
                }
                catch (Exception e)
                {
                    CustomizeToast.makeText(NotifierActivity.this,
                                            R.string.switch_wifi_error,
                                            Toast.LENGTH_LONG,
                                            R.drawable.dialog_error_icon).show();
                }
            }
            else if (state == WifiManager.WIFI_STATE_ENABLING || state == WifiManager.WIFI_STATE_ENABLED)
            {
                try
                {
                    WifiSettings.getInstance().setWifiEnabled(false);
                    CustomizeToast.makeText(NotifierActivity.this,
                                            R.string.turned_off,
                                            Toast.LENGTH_SHORT,
                                            R.drawable.dialog_ok_icon).show();
                }
                catch (SecurityException e)
                {
                    CustomizeToast.makeText(NotifierActivity.this,
                                            R.string.wifi_switch_permission,
                                            Toast.LENGTH_LONG,
                                            R.drawable.dialog_error_icon).show();
                }
                catch (Exception e)
                {
                    CustomizeToast.makeText(NotifierActivity.this,
                                            R.string.switch_wifi_error,
                                            Toast.LENGTH_LONG,
                                            R.drawable.dialog_error_icon).show();
                }
            }
            else if (state == WifiManager.WIFI_STATE_UNKNOWN)
            {
                // An unknown state only shows the error toast; nothing is switched.
                CustomizeToast.makeText(NotifierActivity.this,
                                        R.string.wifi_error_info,
                                        Toast.LENGTH_LONG,
                                        R.drawable.dialog_error_icon).show();
            }
            
            // The broadcast and finish happen whatever happened above, including after a caught
            // exception.
            ActionDispatcher.sendRefreshBroadcast(this);
            
            onComplete();
        }
        else if (widget == 8)
        {
            // auto rotate
            if (AutoRotateMode.getInstance().isAutoRotate())
            {
                // Auto-rotate is set to the opposite of isAutoRotate. These toasts use the
                // "disabled" and "enabled" strings instead of the turned on/off strings used by
                // the other toggles.
                AutoRotateMode.getInstance().setAutoRotate(false);
                CustomizeToast.makeText(this,
                                        R.string.disabled,
                                        Toast.LENGTH_SHORT,
                                        R.drawable.dialog_ok_icon).show();
            }
            else
            {
                AutoRotateMode.getInstance().setAutoRotate(true);
                
                CustomizeToast.makeText(this,
                                        R.string.enabled,
                                        Toast.LENGTH_SHORT,
                                        R.drawable.dialog_ok_icon).show();
            }
            
            ActionDispatcher.sendRefreshBroadcast(this);
            
            onComplete();
        }
        else if (widget == 10)
        {
            // The held callback, if there is one, is completed before the status bar is expanded
            // asynchronously and this activity finishes.
            if (CallbackHolder.getInstance().getCallback() != null)
            {
                CallbackHolder.getInstance().getCallback().onComplete();
            }
            
            QuickUtil.expandStatusBarAsync(this, null);
            onComplete();
        }
        else if (widget == 11)
        {
            // screen lock
            if (ScreenLockMode.getInstance(this).isAdminActive())
            {
                // Locking needs an active device admin. Without it, the LockAdminDialog is shown
                // with this activity as its dismiss listener, and the activity stays open.
                ScreenLockMode.getInstance(this).lockScreen();
                onComplete();
            }
            else
            {
                LockAdminDialog lockAdminDialog = new LockAdminDialog(this, true);
                lockAdminDialog.setDismissListener(this);
                lockAdminDialog.show();
            }
        }
        else if (widget == 14)
        {
            // The dialog branches (ringer mode, volume, screen timeout, brightness, music and
            // weather) never call onComplete here. The activity stays under the dialog and is
            // handed to it as listener, callback or controller.
            RingerModeDialog ringerModeDialog = new RingerModeDialog(this);
            ringerModeDialog.setDismissListener(this);
            ringerModeDialog.show();
        }
        else if (widget == 13)
        {
            VolumeControlDialog volumeControlDialog = new VolumeControlDialog(this);
            volumeControlDialog.setDismissCallback(this);
            volumeControlDialog.show();
        }
        else if (widget == 12)
        {
            ScreenTimeoutDialog screenTimeoutDialog = new ScreenTimeoutDialog(this);
            screenTimeoutDialog.setDismissCallback(this);
            screenTimeoutDialog.show();
        }
        else if (widget == 15)
        {
            BrightnessDialog dialog = new BrightnessDialog(this);
            dialog.setListener(this);
            dialog.show();
        }
        else if (widget == 16)
        {
            // Unlike widget 10, this uses the synchronous expandStatusBar and does not touch the
            // held callback.
            QuickUtil.expandStatusBar(this, null);
            onComplete();
        }
        else if (widget == 18)
        {
            // music controls
            if (!MediaButtonHelper.getInstance(this).isMusicActive())
            {
                // Widgets 18 and 20 use the same test and the same pair of calls, written in
                // opposite order: playPause when no music is active, togglePlayPause otherwise.
                MediaButtonHelper.getInstance(this).playPause();
            } 
            else
            {
                MediaButtonHelper.getInstance(this).togglePlayPause();
            }
            
            onComplete();
        }
        else if (widget == 19)
        {
            // Stop is sent only while music is active; otherwise the tap just finishes the
            // activity.
            if (MediaButtonHelper.getInstance(this).isMusicActive())
            {
                MediaButtonHelper.getInstance(this).stop();
            }
            
            onComplete();
        }
        else if (widget == 20)
        {
            if (MediaButtonHelper.getInstance(this).isMusicActive())
            {
                MediaButtonHelper.getInstance(this).togglePlayPause();
            }
            else
            {
                MediaButtonHelper.getInstance(this).playPause();
            }
            
            onComplete();
        }
        else if (widget == 21)
        {
            if (!MediaButtonHelper.getInstance(this).isMusicActive())
            {
                // When nothing is playing, next and previous fall back to playPause instead of
                // skipping, so such a tap only starts playback.
                MediaButtonHelper.getInstance(this).playPause();
            } 
            else
            {
                MediaButtonHelper.getInstance(this).next();
            }
            
            onComplete();
        }
        else if (widget == 22)
        {
            if (!MediaButtonHelper.getInstance(this).isMusicActive())
            {
                MediaButtonHelper.getInstance(this).playPause();
            } 
            else
            {
                MediaButtonHelper.getInstance(this).previous();
            }
            
            onComplete();
        }
        else if (widget == 23)
        {
            // volumeUp runs in both branches; the only difference is that playPause is sent first
            // when music is not active. Widget 24 does the same for volumeDown, with that call
            // lifted out of the if.
            if (!MediaButtonHelper.getInstance(this).isMusicActive())
            {
                MediaButtonHelper.getInstance(this).playPause();
                MediaButtonHelper.getInstance(this).volumeUp();
            } 
            else
            {
                MediaButtonHelper.getInstance(this).volumeUp();
            }
            
            onComplete();
        }
        else if (widget == 24)
        {
            if (!MediaButtonHelper.getInstance(this).isMusicActive())
            {
                MediaButtonHelper.getInstance(this).playPause();
            }
            MediaButtonHelper.getInstance(this).volumeDown();
            
            onComplete();
        }
        else if (widget == 17)
        {
            MusicDialog musicDialog = new MusicDialog(this);
            musicDialog.setController(this);
            if (!musicDialog.isShowing())
            {
                musicDialog.show();
            }
        }
        else if (widget == 25
                 || widget == 26
                 || widget == 27
                 || widget == 28)
        {
            // commands that need root
            if (RootUtils.isRooted())
            {
                // QuickApplication.app is a static field that may still be null here, so it is
                // filled from getApplication() before use; sendSuCommand does the same.
                if (QuickApplication.app == null)
                {
                    QuickApplication.app = (QuickApplication)getApplication();
                }
                
                // When the control manager is null, no command is sent, no toast appears and the
                // activity is not finished.
                if (QuickApplication.app != null && QuickApplication.app.getControlManager() != null)
                {
                    // Registers this activity, as ControlCallback, on the dispatcher before any
                    // command is sent on either path below.
                    CommandDispatcher.getInstance(getBaseContext()).setCallback(this);
                    
                    // When the control manager reports root, the widget value itself is passed to
                    // sendCommand as the command id. Otherwise sendSuCommand stores that id on the
                    // control manager and calls runSuCommand.
                    if(QuickApplication.app.getControlManager().isRooted())
                    {
                        // finish() is only scheduled, so sendCommand still runs after onComplete
                        // within this call.
                        this.onComplete();
                        CommandDispatcher.getInstance(this).sendCommand(widget);
                    }
                    else
                    {
                        sendSuCommand(widget);
                    }
                }
            }
            else
            {
                // On a device without root, the tap ends with a toast and a finish, and no command
                // is sent.
                CustomizeToast.makeText(this, R.string.root_fails, Toast.LENGTH_SHORT).show();
                onComplete();
            }
        }
        else if (widget == 31)
        {
            // Like the music dialog, the weather dialog is built fresh for this tap, gets the
            // activity as its dismiss listener and leaves the activity open.
            WeatherDialog weatherDialog = new WeatherDialog(this);
            weatherDialog.setDismissListener(this);
            if (!weatherDialog.isShowing())
                weatherDialog.show();
        }
        // Runs after every branch, including ones that already called onComplete and unknown
        // widget values, but not after the early return in the mobile-data branch.
        overridePendingTransition(R.anim.popupwindow_down, R.anim.still);
    }
    
    @Override
    public final void onComplete()
    {
        // Every finishing path in this class goes through here, so the exit pairing (still in,
        // popupwindow_up out) stays the same; the method is final, so subclasses cannot replace
        // it.
        finish();
        overridePendingTransition(R.anim.still, R.anim.popupwindow_up);
    }
    
    /**
     * @param commandId
     * 
     * @see ControlCallback#sendShellCommand(int)
     */
    @Override
    public void sendShellCommand(int commandId)
    {
        // Same order as in onCreate: the activity is finished first, and the command is sent
        // afterwards within the same call.
        onComplete();
        CommandDispatcher.getInstance(getBaseContext()).sendCommand(commandId);
    }
    
    /**
     * @param commandId
     * 
     * @see ControlCallback#sendSuCommand(int)
     */
    @Override
    public void sendSuCommand(int commandId)
    {
        // The command id and this callback are stored on the control manager before runSuCommand
        // is called. If the manager is null, runSuCommand still runs without them.
        if (QuickApplication.app == null)
        {
            QuickApplication.app = (QuickApplication)getApplication();
        }
        if (QuickApplication.app != null && QuickApplication.app.getControlManager() != null)
        {
            QuickApplication.app.getControlManager().setCommand(commandId);
            QuickApplication.app.getControlManager().setCallback(this);
        }
        CommandDispatcher dispatcher = CommandDispatcher.getInstance(getBaseContext());
        dispatcher.runSuCommand();
        // The activity finishes right after runSuCommand returns, without waiting for any later
        // callback.
        onComplete();
    }
    
    /**
     * @see ControlCallback#rootFail()
     */
    @Override
    public void rootFail()
    {
        // Shows the same root-failure string as the no-root case in onCreate, then finishes.
        CustomizeToast.makeText(NotifierActivity.this,
                                R.string.root_fails,
                                Toast.LENGTH_SHORT).show();
        
        onComplete();
    }
    
    /**
     * Shows the screenshot path and lets the media scanner index the file
     */
    @Override
    public void screencapCommand(String path)
    {
        // An empty path does nothing at all: no toast, no scan and no finish.
        if (!StringUtils.isEmpty(path))
        {
            CustomizeToast.makeText(NotifierActivity.this,
                                    path,
                                    Toast.LENGTH_SHORT).show();

            // Stored for onMediaScannerConnected, which runs later and reads this field instead of
            // a parameter.
            scanPath = path;
            
            // A scanner left from an earlier capture is disconnected before it is replaced, so
            // this activity holds at most one connection at a time.
            if (mediaScanner != null)
                mediaScanner.disconnect();
            
            // The scanner is bound to the application, not to this activity that finishes below,
            // so the scan continues through the callbacks below.
            mediaScanner = new MediaScannerConnection(getApplicationContext(), this);
            // connect() returns before the connection is up; the scan itself starts in
            // onMediaScannerConnected.
            mediaScanner.connect();
            
            onComplete();
        }
    }
    
    /* (non-Javadoc)
     * @see android.media.MediaScannerConnection.MediaScannerConnectionClient#onMediaScannerConnected()
     */
    @Override
    public void onMediaScannerConnected()
    {
        // Scans the stored path with the wildcard image MIME type. If scanPath is empty, the
        // connection stays open and nothing is scanned.
        if (!StringUtils.isEmpty(scanPath))
        {
            mediaScanner.scanFile(scanPath, "image/*");
        }
    }
    
    /* (non-Javadoc)
     * @see android.media.MediaScannerConnection.OnScanCompletedListener#onScanCompleted(java.lang.String, android.net.Uri)
     */
    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        // The scanner is disconnected and cleared after its single scan, so a later
        // screencapCommand starts with no connection to close.
        mediaScanner.disconnect();
        mediaScanner = null;
    }
}
