/*
 * Carries out the action picked by an item's numeric flags value, and offers helpers for opening
 * files. handleAction first ends the slider callback unless the item is a kind-3 root value. It
 * then walks one else-if chain, so at most one branch runs. System toggles read state from
 * singleton helpers, flip it, show a toast and usually send the refresh broadcast; other branches
 * open dialogs, press media keys, pass root commands on or start activities. When a toggle can't
 * be set directly, the startFirstAvailable helpers try each intent of a settings page until one
 * starts, and getFileExtension feeds openFile.
 */
package com.elravia.quick.image2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.common.util.MessageSender;
import com.common.util.RootUtils;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.settings.AirplaneMode;
import com.elravia.quick.settings.AutoRotateMode;
import com.elravia.quick.settings.BluetoothMode;
import com.elravia.quick.settings.GpsMode;
import com.elravia.quick.settings.MobileDataMode;
import com.elravia.quick.settings.RecentAppsToggle;
import com.elravia.quick.settings.ScreenLockMode;
import com.elravia.quick.settings.SettingsPage;
import com.elravia.quick.settings.SyncSettings;
import com.elravia.quick.settings.TetherSettings;
import com.elravia.quick.settings.WifiSettings;
import com.elravia.quick.control.CallbackHolder;
import com.elravia.quick.control.CommandDispatcher;
import com.elravia.quick.control.MediaButtonHelper;
import com.elravia.quick.gui.CleanMasterActivity;
import com.elravia.quick.gui.FileBrowserActivity;
import com.elravia.quick.gui.FlashlightActivity;
import com.elravia.quick.gui.dialog.BrightnessDialog;
import com.elravia.quick.gui.dialog.LockAdminDialog;
import com.elravia.quick.gui.dialog.MusicDialog;
import com.elravia.quick.gui.dialog.RingerModeDialog;
import com.elravia.quick.gui.dialog.ScreenTimeoutDialog;
import com.elravia.quick.gui.dialog.VolumeControlDialog;
import com.elravia.quick.gui.dialog.WeatherDialog;
import com.elravia.quick.settingrow.SliderCallback;

import java.io.File;
import java.util.List;

/**
 * Every member is static and there are no fields, so calls share nothing except the singleton
 * helpers they reach, such as GpsMode, TetherSettings and MediaButtonHelper.
 */
public final class ActionDispatcher {

    /**
     * appInfo must be non-null because its kind and flags are read at once; callback may be null.
     * handler is only passed on to status-bar expansion and to MessageSender when an activity
     * fails to start. A flags value with no branch, such as 29, does nothing beyond ending the
     * callback.
     */
    public static void handleAction(AppInfo appInfo,
                                    SliderCallback callback,
                                    Context context,
                                    Handler handler) {
        // kind 3 items with flags 25-27 keep the callback running
        if (callback != null) {
            // Kind-3 items with flags 25, 26 or 27 skip onFinished() here so the slider stays
            // active while the root path below hands the value to callback.onValueChanged(). Every
            // other item ends the slider before its action runs.
            if (appInfo.kind != 3 || (appInfo.flags != 27
                    && appInfo.flags != 26
                    && appInfo.flags != 25)) {
                callback.onFinished();
            }
        }
        // recent apps
        if (appInfo.flags == 9) {
            // Unlike the toggle branches below, recent apps sends no refresh broadcast and shows
            // no toast.
            RecentAppsToggle.toggleRecentApps();
        }
        // gps
        else if (appInfo.flags == 2) {
            // The receiver query decides whether the direct request path may be used instead of a
            // settings page; only the exported bit matters, not which receiver answered.
            PackageManager manager = context
                    .getPackageManager();
            List<ResolveInfo> resolveInfoList = manager.queryBroadcastReceivers(
                    GpsMode.getInstance().createSettingsReceiverIntent(), 0);
            boolean exported = false;
            if (null != resolveInfoList && !resolveInfoList.isEmpty()) {
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    if (resolveInfo != null) {
                        // Each non-null entry overwrites the flag, so exported reflects only the
                        // last non-null receiver in the list. An empty or null list leaves it
                        // false.
                        exported = resolveInfo.activityInfo == null ? false
                                : resolveInfo.activityInfo.exported;
                    }
                }
            }
            // above GINGERBREAD
            int sdk = Build.VERSION.SDK_INT;
            // Direct toggling needs both an exported receiver and an SDK below Honeycomb (11). For
            // example, an exported receiver on API 10 takes the else path, while the same receiver
            // on API 21, or no receiver on API 10, opens the settings page.
            if (!exported || sdk >= Build.VERSION_CODES.HONEYCOMB) {
                startFirstAvailableGpsIntent(context);
            } else {
                // The state is read before the request, so the toast names the state it flips to:
                // GPS enabled now gives "turned off".
                if (GpsMode.getInstance().isGpsEnabled()) {
                    GpsMode.getInstance().requestSettingsUpdate();
                    CustomizeToast.makeText(context, R.string.turned_off,
                            Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                } else {
                    GpsMode.getInstance().requestSettingsUpdate();
                    CustomizeToast.makeText(context, R.string.turned_on,
                            Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                }
            }
            // Sent on both paths, including when only a settings page was opened and nothing has
            // changed yet.
            sendRefreshBroadcast(context);
        }
        // bluetooth
        else if (appInfo.flags == 6) {
            // The state codes split into a group that turns Bluetooth on (-1, 0, 3, 10, 13) and
            // one that turns it off (1, 2, 11, 12); any other value changes nothing but still
            // sends the refresh broadcast.
            int bluetoothState = BluetoothMode.getInstance().getState();
            if (bluetoothState == -1
                    || bluetoothState == 0
                    || bluetoothState == 3
                    || bluetoothState == 10
                    || bluetoothState == 13) {
                try {
                    // SecurityException is caught ahead of the general Exception so a permission
                    // denial gets its own message, and Java rejects catching a subclass after its
                    // superclass. A successful call shows no toast.
                    BluetoothMode.getInstance().setEnabled(true, false);
                } catch (SecurityException e) {
                    CustomizeToast.makeText(context, R.string.bluetooth_switch_permission,
                            Toast.LENGTH_SHORT, R.drawable.dialog_error_icon).show();
                } catch (Exception e) {
                    CustomizeToast.makeText(context, R.string.switch_bluetooth_error,
                            Toast.LENGTH_SHORT, R.drawable.dialog_error_icon).show();
                }
            } else if (bluetoothState == 1
                    || bluetoothState == 2
                    || bluetoothState == 12
                    || bluetoothState == 11) {
                try {
                    BluetoothMode.getInstance().setEnabled(false, false);
                } catch (SecurityException e) {
                    CustomizeToast.makeText(context, R.string.bluetooth_switch_permission,
                            Toast.LENGTH_SHORT, R.drawable.dialog_error_icon).show();
                } catch (Exception e) {
                    CustomizeToast.makeText(context, R.string.switch_bluetooth_error,
                            Toast.LENGTH_SHORT, R.drawable.dialog_error_icon).show();
                }
            }
            sendRefreshBroadcast(context);
        }
        // mobile data
        else if (appInfo.flags == 4) {
            // 3.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The SIM check runs only from Honeycomb on; below it a missing SIM goes straight
                // to the toggle.
                TelephonyManager tmgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tmgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                        || tmgr.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                    CustomizeToast.makeText(context,
                            R.string.unable_to_open_the_mobile_data_interface,
                            Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
                    // Returning here skips sendRefreshBroadcast, so with an absent or unknown SIM
                    // no listener is notified.
                    return;
                }
            }
            // 5.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, data is not set directly; a settings page is opened instead.
                startFirstAvailableMobileDataIntent(context);
            } else {
                // Writes the inverse of the current state, so the toast names the new one.
                if (MobileDataMode.getInstance().isDataEnabled()) {
                    MobileDataMode.getInstance().setMobileDataEnabled(false);
                    CustomizeToast.makeText(context, R.string.turned_off,
                            Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                } else {
                    MobileDataMode.getInstance().setMobileDataEnabled(true);
                    CustomizeToast.makeText(context, R.string.turned_on,
                            Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                }
            }
            sendRefreshBroadcast(context);
        }
        // hotspot
        else if (appInfo.flags == 3) {
            // Hotspot states are grouped like the Bluetooth ones: 0, 1, 4, 10, 11 and 14 turn it
            // on, 2, 3, 12 and 13 turn it off, and anything else only refreshes.
            int wifiApState = TetherSettings.getInstance().getWifiApState();
            if (wifiApState == 1
                    || wifiApState == 0
                    || wifiApState == 4
                    || wifiApState == 11 || wifiApState == 10 || wifiApState == 14) {
                // Unlike Bluetooth and Wi-Fi, success is taken from the boolean enableWifiAp
                // returns; false gives the failure toast.
                if (TetherSettings.getInstance().enableWifiAp(true))
                    CustomizeToast.makeText(context, R.string.turned_on,
                            Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                else
                    CustomizeToast.makeText(context, R.string.failure,
                            Toast.LENGTH_SHORT, R.drawable.dialog_error_icon).show();
            } else if (wifiApState == 3
                    || wifiApState == 2
                    || wifiApState == 13 || wifiApState == 12) {
                if (TetherSettings.getInstance().enableWifiAp(false))
                    CustomizeToast.makeText(context, R.string.turned_off,
                            Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                else
                    CustomizeToast.makeText(context, R.string.failure,
                            Toast.LENGTH_SHORT, R.drawable.dialog_error_icon).show();
            }
            sendRefreshBroadcast(context);
        }
        // auto sync
        else if (appInfo.flags == 7) {
            PackageManager manager = context
                    .getPackageManager();
            // Same exported-receiver probe as the GPS branch but with no SDK check: an exported
            // last receiver allows a direct toggle.
            List<ResolveInfo> resolveInfoList = manager.queryBroadcastReceivers(
                    SyncSettings.getInstance().createSettingsIntent(), 0);
            // A null or empty list skips the probe and opens the sync settings page.
            if (null != resolveInfoList && !resolveInfoList.isEmpty()) {
                boolean exported = false;
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    if (resolveInfo != null) {
                        exported = (resolveInfo.activityInfo == null) ? false
                                : resolveInfo.activityInfo.exported;
                    }
                }
                if (exported) {
                    SyncSettings.getInstance().toggleSync();
                    showSyncStateToast(context);
                } else {
                    // Here exported is false; sync is still toggled directly when background data
                    // is on, and the settings page opens only when it is off.
                    if (!exported && SyncSettings.getInstance().isBackgroundDataEnabled()) {
                        SyncSettings.getInstance().toggleSync();
                        showSyncStateToast(context);
                    } else {
                        startFirstAvailableSyncIntent(context);
                    }
                }
            } else {
                startFirstAvailableSyncIntent(context);
            }
            sendRefreshBroadcast(context);
        }
        // airplane mode
        else if (appInfo.flags == 5) {
            // jelly bean 4.2 api 17
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17 on, airplane mode changes only through a settings page.
                startFirstAvailableAirplaneIntent(context);
            } else {
                // State is read after toggle(), so the toast reports the new state, unlike the GPS
                // branch, which reads it first.
                AirplaneMode.getInstance().toggle();
                if (AirplaneMode.getInstance().isEnabled())
                    CustomizeToast.makeText(context, R.string.turned_on,
                            Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                else
                    CustomizeToast.makeText(context, R.string.turned_off,
                            Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                // The refresh is sent only on this direct path; the settings-page path above sends
                // none.
                sendRefreshBroadcast(context);
            }
        }
        // wifi
        else if (appInfo.flags == 1) {
            // All five WifiManager states are handled: disabling or disabled turn Wi-Fi on,
            // enabling or enabled turn it off, and unknown shows an error; each path then
            // refreshes.
            int wifiState = WifiSettings.getInstance().getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_DISABLING
                    || wifiState == WifiManager.WIFI_STATE_DISABLED) {
                try {
                    // the hotspot has to be off before wifi can be turned on
                    if (TetherSettings.getInstance().isWifiApEnabled()) {
                        TetherSettings.getInstance().enableWifiAp(false);
                    }
                    // The success toast follows setWifiEnabled directly; only an exception
                    // switches to one of the long error toasts.
                    WifiSettings.getInstance().setWifiEnabled(true);
                    CustomizeToast.makeText(context, R.string.turned_on,
                            Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                } catch (SecurityException e) {
                    CustomizeToast.makeText(context, R.string.wifi_switch_permission,
                            Toast.LENGTH_LONG,
                            R.drawable.dialog_error_icon).show();
                } catch (Exception e) {
                    CustomizeToast.makeText(context, R.string.switch_wifi_error,
                            Toast.LENGTH_LONG,
                            R.drawable.dialog_error_icon).show();
                }
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLING
                    || wifiState == WifiManager.WIFI_STATE_ENABLED) {
                try {
                    WifiSettings.getInstance().setWifiEnabled(false);
                    CustomizeToast.makeText(context, R.string.turned_off,
                            Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
                } catch (SecurityException e) {
                    CustomizeToast.makeText(context, R.string.wifi_switch_permission,
                            Toast.LENGTH_LONG,
                            R.drawable.dialog_error_icon).show();
                } catch (Exception e) {
                    CustomizeToast.makeText(context, R.string.switch_wifi_error,
                            Toast.LENGTH_LONG,
                            R.drawable.dialog_error_icon).show();
                }
            } else if (wifiState == WifiManager.WIFI_STATE_UNKNOWN) {
                CustomizeToast.makeText(context, R.string.wifi_error_info,
                        Toast.LENGTH_LONG, R.drawable.dialog_error_icon).show();
            }
            sendRefreshBroadcast(context);
        }
        // auto rotate
        else if (appInfo.flags == 8) {
            // Sets the opposite of the current value and toasts "enabled" or "disabled" rather
            // than the on/off wording of the other toggles.
            if (AutoRotateMode.getInstance().isAutoRotate()) {
                AutoRotateMode.getInstance().setAutoRotate(false);
                CustomizeToast.makeText(context, R.string.disabled,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
            } else {
                AutoRotateMode.getInstance().setAutoRotate(true);
                CustomizeToast.makeText(context, R.string.enabled,
                        Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
            }
            sendRefreshBroadcast(context);
        }
        // notification
        else if (appInfo.flags == 10) {
            // The shared callback is told to complete before the status bar expands; with no
            // callback the expansion still happens.
            if (CallbackHolder.getInstance().getCallback() != null) {
                CallbackHolder.getInstance().getCallback().onComplete();
            }
            // The async variant is used here, while flag 16 below calls expandStatusBar.
            QuickUtil.expandStatusBarAsync(context, handler);
        }
        // screen lock
        else if (appInfo.flags == 11) {
            // Locking needs an active device admin; otherwise LockAdminDialog is shown instead and
            // the screen stays unlocked.
            if (ScreenLockMode.getInstance(context).isAdminActive()) {
                ScreenLockMode.getInstance(context).lockScreen();
            } else {
                new LockAdminDialog(context, true).show();
            }
        }
        // ringer mode
        else if (appInfo.flags == 14) {
            // This and the next three dialog branches build a new dialog on each call and show it.
            new RingerModeDialog(context).show();
        }
        // volume
        else if (appInfo.flags == 13) {
            new VolumeControlDialog(context).show();
        }
        // screen timeout
        else if (appInfo.flags == 12) {
            new ScreenTimeoutDialog(context).show();
        }
        // brightness
        else if (appInfo.flags == 15) {
            new BrightnessDialog(context).show();
        }
        // expanded panel
        else if (appInfo.flags == 16) {
            QuickUtil.expandStatusBar(context, handler);
        }
        // stop music
        else if (appInfo.flags == 19) {
            // Stop is sent only while music is active; otherwise the tap does nothing.
            if (MediaButtonHelper.getInstance(context).isMusicActive())
                MediaButtonHelper.getInstance(context).stop();
        }
        // music play pause
        else if (appInfo.flags == 18) {
            // Flags 18 and 20 follow the same rule: playPause when nothing plays, togglePlayPause
            // when music is active.
            if (!MediaButtonHelper.getInstance(context).isMusicActive()) {
                MediaButtonHelper.getInstance(context).playPause();
            } else {
                MediaButtonHelper.getInstance(context).togglePlayPause();
            }
        }
        // music start stop
        else if (appInfo.flags == 20) {
            if (MediaButtonHelper.getInstance(context).isMusicActive()) {
                MediaButtonHelper.getInstance(context).togglePlayPause();
            } else {
                MediaButtonHelper.getInstance(context).playPause();
            }
        }
        // music next
        else if (appInfo.flags == 21) {
            // When nothing plays, next and previous start playback instead of skipping, so the
            // first tap resumes music.
            if (!MediaButtonHelper.getInstance(context).isMusicActive()) {
                MediaButtonHelper.getInstance(context).playPause();
            } else {
                MediaButtonHelper.getInstance(context).next();
            }
        }
        // music prev
        else if (appInfo.flags == 22) {
            if (!MediaButtonHelper.getInstance(context).isMusicActive()) {
                MediaButtonHelper.getInstance(context).playPause();
            } else {
                MediaButtonHelper.getInstance(context).previous();
            }
        }

        // music volume up
        else if (appInfo.flags == 23) {
            // With music inactive, playback starts first and the volume is raised afterwards; with
            // music active only the volume changes.
            if (!MediaButtonHelper.getInstance(context).isMusicActive()) {
                MediaButtonHelper.getInstance(context).playPause();
                MediaButtonHelper.getInstance(context).volumeUp();
            } else {
                MediaButtonHelper.getInstance(context).volumeUp();
            }
        }
        // music volume down
        else if (appInfo.flags == 24) {
            if (!MediaButtonHelper.getInstance(context).isMusicActive()) {
                MediaButtonHelper.getInstance(context).playPause();
                MediaButtonHelper.getInstance(context).volumeDown();
            } else {
                MediaButtonHelper.getInstance(context).volumeDown();
            }
        }
        // music panel
        else if (appInfo.flags == 17) {
            MusicDialog musicDialog = new MusicDialog(context);
            if (!musicDialog.isShowing()) {
                musicDialog.show();
            }
        } else {
            // actions that need root
            if (appInfo.flags == 27
                    || appInfo.flags == 26
                    || appInfo.flags == 25
                    || appInfo.flags == 28) {
                // Flags 25 to 28 need root. Flag 28 is not among the values that skip onFinished,
                // so its slider has already ended even if onValueChanged is called below. Three
                // checks run in order: the device is rooted, the application instance exists, and
                // its control manager reports root. A null QuickApplication.app drops the action
                // with no message.
                if (RootUtils.isRooted()) {
                    if (QuickApplication.app != null) {
                        if (QuickApplication.app.getControlManager().isRooted()) {
                            // With a live callback the value goes to the slider, which is still
                            // running for 25 to 27; without one, CommandDispatcher sends the flag
                            // as a command.
                            if (null != callback) {
                                callback.onValueChanged(appInfo.flags);
                            } else {
                                CommandDispatcher.getInstance(context).sendCommand(appInfo.flags);
                            }
                        } else {
                            // When the control manager lacks root, the flag goes to the su
                            // executor if one exists; otherwise nothing happens.
                            if (CommandDispatcher.getInstance(context).getSuExecutor() != null) {
                                CommandDispatcher.getInstance(context).getSuExecutor().sendSuCommand(appInfo.flags);
                            }
                        }
                    }
                } else {
                    // Only a device that fails RootUtils.isRooted gets this toast, which uses the
                    // ok-icon variant.
                    CustomizeToast.makeTextWithOkIcon(context, R.string.root_fails,
                            Toast.LENGTH_SHORT).show();
                }
            } else if (appInfo.flags == 30) {
                try {
                    Intent intent = new Intent(context, FlashlightActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // A failed start posts message 1 to the handler, and the handler decides what
                    // to show.
                    MessageSender.sendMessage(handler, 1);
                }
            } else if (appInfo.flags == 31) {
                // 判断网络是否连接
                if (QuickUtil.isNetworkAvailable(context)) {
                    // The weather dialog needs a network connection; without one a long alert
                    // toast is shown instead.
                    WeatherDialog weatherDialog = new WeatherDialog(context);
                    if (!weatherDialog.isShowing()) {
                        weatherDialog.show();
                    }
                } else {
                    CustomizeToast.makeText(context, R.string.unable_to_connect_to_the_network,
                            Toast.LENGTH_LONG,
                            R.drawable.dialog_alert_icon).show();
                }
            } else if (appInfo.flags == 32) {
                // 清理大师
                try {
                    Intent intent = new Intent(context, CleanMasterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // CLEAR_TOP removes activities above an existing CleanMasterActivity in its
                    // task rather than stacking another copy on top; NEW_TASK allows the start
                    // from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } catch (Exception e) {
                    MessageSender.sendMessage(handler, 1);
                }
            }
        }
    }

    /**
     * Tries the page's intents in list order and stops at the first one that starts. A throwing
     * intent, for example ActivityNotFoundException on a device without that screen, moves on to
     * the next. With intents A, B and C, where A fails and B starts, C is never tried; if all
     * fail, nothing is shown. The size is read once, so the list must not change during the loop.
     */
    public static void startFirstAvailableAirplaneIntent(Context context) {
        SettingsPage page = AirplaneMode.getInstance().getSettingsPage(true);
        int amount = page.getIntents().size();
        for (int i = 0; i < amount; i++) {
            try {
                context.startActivity(page.getIntents().get(i));
                break;
            } catch (Exception e) {
                continue;
            }
        }
    }

    /**
     * Same first-success loop as startFirstAvailableAirplaneIntent, over the mobile data settings
     * page.
     */
    public static void startFirstAvailableMobileDataIntent(Context context) {
        SettingsPage page = MobileDataMode.getInstance().getSettingsPage(true);
        int amount = page.getIntents().size();
        for (int i = 0; i < amount; i++) {
            try {
                context.startActivity(page.getIntents().get(i));
                break;
            } catch (Exception e) {
                continue;
            }
        }
    }

    /**
     * Same loop again, over the page returned by getSyncIntents(true).
     */
    public static void startFirstAvailableSyncIntent(Context context) {
        SettingsPage page = SyncSettings.getInstance().getSyncIntents(true);
        int amount = page.getIntents().size();
        for (int i = 0; i < amount; i++) {
            try {
                context.startActivity(page.getIntents().get(i));
                break;
            } catch (Exception e) {
                continue;
            }
        }
    }

    /**
     * Implicit broadcast with a fixed action string; any receiver registered for it can redraw
     * toggle states. Most toggle branches send it after acting.
     */
    public static void sendRefreshBroadcast(Context context) {
        context.sendBroadcast(new Intent("action.onequick.REFRESH_SETTINGS"));
    }

    /**
     * Same first-success loop over the GPS settings page; handleAction calls it whenever direct
     * toggling is not allowed.
     */
    public static void startFirstAvailableGpsIntent(Context context) {
        SettingsPage page = GpsMode.getInstance().getSettingsPage(true);
        int amount = page.getIntents().size();
        for (int i = 0; i < amount; i++) {
            try {
                context.startActivity(page.getIntents().get(i));
                break;
            } catch (Exception e) {
                continue;
            }
        }
    }

    public static void showSyncStateToast(Context context) {
        // Reports on only when background data and sync are both enabled; either one off gives
        // "turned off". Callers invoke it after toggleSync, so it describes the new state.
        if (SyncSettings.getInstance().isBackgroundDataEnabled()
                && SyncSettings.getInstance().isSyncEnabled()) {
            CustomizeToast.makeText(context, R.string.turned_on,
                    Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
        } else {
            CustomizeToast.makeText(context, R.string.turned_off,
                    Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
        }
    }

    /**
     * 获取文件后缀
     *
     * @param url            链接地址
     * @return String        后缀
     */
    public static String getFileExtension(String url) {
        // Anything from the first "?" on is dropped so query text can't supply the extension:
        // "a.JPG?v=2.1" becomes "a.JPG". A null url throws here.
        if (url.indexOf("?") >= 0) {
            url = url.substring(0, url.indexOf("?"));
        }
        // With no dot left there is no extension and null is returned, so "README" gives null.
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf("."));
            // Cut at "%" and then at "/": ".com/page" becomes ".com", and ".mp3%20x" becomes
            // ".mp3".
            if (ext.indexOf("%") >= 0) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") >= 0) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            // Lower-cased so ".JPG" and ".jpg" map to the same MIME lookup.
            return ext.toLowerCase();
        }
    }

    /**
     * 打开文件
     *
     * @param context
     * @param path
     * @param handler        处理异常
     */
    public static void openFile(Context context, String path, Handler handler) {
        // isFile is true only for an existing regular file; directories and missing paths go to
        // the else branch.
        File file = new File(path);
        if (file.isFile()) {
            try {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // ACTION_VIEW with a file URI and the extension's MIME type lets the system choose
                // a viewer app.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // substring(1) removes the leading dot before the MIME lookup. An unknown
                // extension, or none at all, gives a null type.
                String fileExtension = getFileExtension(file.toString());
                String type = mime.getMimeTypeFromExtension(
                        fileExtension == null ? null : fileExtension.substring(1));
                intent.setDataAndType(Uri.fromFile(file), type);
                // setFlags replaces all flags with NEW_TASK, which is needed when context is not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // With a null handler a failed start is dropped without notice; otherwise the
                // handler gets message 1.
                if (handler != null) {
                    MessageSender.sendMessage(handler, 1);
                }
            }
        } else {
            try {
                // Any path that is not a regular file, such as a directory or a missing path, goes
                // to FileBrowserActivity, which receives it unchanged under the "file" extra.
                Intent intent = new Intent(context, FileBrowserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("file", path);
                context.startActivity(intent);
            } catch (Exception e) {
                if (handler != null) {
                    MessageSender.sendMessage(handler, 1);
                }
            }
        }
    }
}
