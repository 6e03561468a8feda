/*
 * Builds and drives one settings row for a switchable system feature, chosen by the numeric type
 * of its MenuEntry. inflateView wires the views and calls updateDisplay, which reads the matching
 * settings singleton and sets the title, icon, description, colour and switch state;
 * onStateChanged, onSettingsChanged and refresh repeat that read. Taps on the right-hand switch go
 * through applyToggle to change the system setting, while other taps open a dialog or a settings
 * screen through launchSettings. The fromDialog flag set at inflation decides whether messages go
 * to the DialogHost or appear as toasts, and how settings screens are opened.
 */
package com.elravia.quick.settingrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.event.EventManager;
import com.common.util.StringUtils;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.base.ui.TextToggleButton;
import com.elravia.quick.R;
import com.elravia.quick.control.Marker;
import com.elravia.quick.control.StateObserver;
import com.elravia.quick.control.SettingsObserver;
import com.elravia.quick.model.MenuEntry;
import com.elravia.quick.gui.SystemSettingsActivity;
import com.elravia.quick.gui.dialog.DialogHost;
import com.elravia.quick.gui.dialog.RingerModeDialog;
import com.elravia.quick.gui.dialog.ScreenTimeoutDialog;
import com.elravia.quick.settings.AirplaneMode;
import com.elravia.quick.settings.AutoRotateMode;
import com.elravia.quick.settings.BluetoothMode;
import com.elravia.quick.settings.DisplaySettings;
import com.elravia.quick.settings.GpsMode;
import com.elravia.quick.settings.MobileDataMode;
import com.elravia.quick.settings.SettingsPage;
import com.elravia.quick.settings.SoundMode;
import com.elravia.quick.settings.SyncSettings;
import com.elravia.quick.settings.TetherSettings;
import com.elravia.quick.settings.WifiSettings;

import java.util.List;

public final class ToggleRow implements View.OnClickListener, StateObserver, SettingsObserver, RowRenderer {
    /**
     * Its getType value selects every branch below; it is set only in inflateView, so the other
     * methods need inflateView to have run first.
     */
    private MenuEntry item;
    private TextView titleView;
    private TextView descriptionView;
    /**
     * The right-hand switch: applyToggle reads its checked state as the state the user asked for,
     * and updateDisplay writes the system state back into it.
     */
    private TextToggleButton toggleButton;
    private ImageView iconView;
    private ImageView popupButton;
    /**
     * Shown in place of the switch for types whose setting this row only shows, leaving it to be
     * changed elsewhere.
     */
    private ImageView wrenchImage;

    /**
     * Stored by setChangeListener and checked for null at the end of applyToggle.
     */
    private Marker changeListener;
    private Context context;
    private final String logTag = "ToggleSetting";
    /**
     * True when the row lives in a dialog: errors then go to dialogHost instead of a toast, and
     * settings open through SystemSettingsActivity.
     */
    private boolean fromDialog;
    /**
     * May stay null; every use checks it first, and a dialog-mode message is then dropped.
     */
    private DialogHost dialogHost;

    public ToggleRow() {
    }

    @Override
    public final View inflateView(Window window, LayoutInflater inflater, MenuEntry setting, Context c, boolean inDialog, int textColor) {
        // Stored before any view work because updateDisplay and the click handlers read these
        // fields.
        context = c;
        fromDialog = inDialog;
        item = setting;
        // Inflated with a null parent, so the caller attaches the returned view.
        View view = inflater.inflate(R.layout.rowsettingtogglelayout, null);
        titleView = (TextView) view.findViewById(R.id.title_view);
        descriptionView = (TextView) view.findViewById(R.id.descr_view);
        titleView.setTextColor(textColor);

        TextToggleButton clickableToggle = (TextToggleButton) view.findViewById(R.id.clicable_right);
        toggleButton = clickableToggle;
        wrenchImage = (ImageView) view.findViewById(R.id.wrenchImage);
        // A white text colour (-1) selects the white triangle and popup drawables, matching a white
        // title.
        if (textColor == Color.WHITE) {
            wrenchImage.setImageResource(R.drawable.triangle_w);
        } else {
            wrenchImage.setImageResource(R.drawable.triangle_default);
        }
        // The switch, the popup image and the row itself share this listener; onClick tells them
        // apart by view id.
        clickableToggle.setOnClickListener(this);
        iconView = (ImageView) view.findViewById(R.id.icon_view);

        ImageView popupImage = (ImageView) view.findViewById(R.id.popup_button);
        popupButton = popupImage;
        if (textColor == Color.WHITE) {
            popupButton.setImageResource(R.drawable.rowpopup_w);
        } else {
            popupButton.setImageResource(R.drawable.rowpopup);
        }
        // Entries without a popup get GONE, so the row reserves no space for the image.
        int popupVisibility = setting.hasPopup() ? View.VISIBLE : View.GONE;
        popupImage.setVisibility(popupVisibility);
        popupImage.setOnClickListener(this);
        view.setOnClickListener(this);

        // Fills the views from the current system state before returning, so the first display
        // already reflects the system.
        updateDisplay();

        return view;
    }

    /**
     * Re-reads the system state for the entry's type and pushes it into the row; a type not
     * matched below gets only its title, icon and stored description. Several branches set the
     * description colour only in some states and leave it unchanged in the others. Example: Wi-Fi
     * passing ENABLED, DISABLING, then DISABLED changes the colour at the first two steps, and
     * DISABLED keeps the -8092540 set by DISABLING.
     */
    private void updateDisplay() {
        titleView.setText(item.getTitle());
        iconView.setImageResource(item.getIcon());

        if (item.getType() == 1) { // wifi

            // The two transitional states disable the switch, so it cannot be tapped until the
            // change settles; UNKNOWN also disables it and shows an error text.
            int wifiState = WifiSettings.getInstance().getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
                item.setDescription(context.getString(R.string.turned_off));
                toggleButton.setChecked(false);
                toggleButton.setEnabled(false);
                descriptionView.setTextColor(-8092540);
            } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                item.setDescription(context.getString(R.string.turned_off));
                toggleButton.setChecked(false);
                toggleButton.setEnabled(true);
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
                item.setDescription(context.getString(R.string.turned_on));
                toggleButton.setEnabled(false);
                toggleButton.setChecked(true);
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                item.setDescription(context.getString(R.string.turned_on));
                toggleButton.setChecked(true);
                toggleButton.setEnabled(true);
                descriptionView.setTextColor(-12345809);
            } else if (wifiState == WifiManager.WIFI_STATE_UNKNOWN) { // error
                item.setDescription(context.getString(R.string.wifi_error));
                toggleButton.setChecked(false);
                toggleButton.setEnabled(false);
                descriptionView.setTextColor(-8092540);
            }
        } else if (item.getType() == 3) { // audio mode
            // Normal mode picks its text and icon from the vibrate setting; any ringer mode other
            // than silent and normal falls to the last branch and is shown as vibrate with the
            // switch checked.
            int ringerMode = SoundMode.getInstance().getRingerMode();
            int vibrateSetting = SoundMode.getInstance().getVibrateSetting();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                item.setDescription(context.getString(R.string.ringer_silent));
                iconView.setImageResource(R.drawable.ic_silent);
                toggleButton.setChecked(false);
                descriptionView.setTextColor(-8092540);
            } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                if (vibrateSetting == AudioManager.VIBRATE_SETTING_ON) {
                    item.setDescription(context.getString(R.string.ringer_vibrosound));
                    iconView.setImageResource(R.drawable.ic_vibro_sound);
                } else {
                    item.setDescription(context.getString(R.string.ringer_sound));
                    iconView.setImageResource(R.drawable.ic_sound);
                }
                descriptionView.setTextColor(-12345809);
                toggleButton.setChecked(true);
            } else {
                item.setDescription(context.getString(R.string.ringer_vibro));
                iconView.setImageResource(R.drawable.ic_vibro);
                toggleButton.setChecked(true);
            }
        } else if (item.getType() == 5) { // flight mode
            // From API level 17 on, the switch is hidden and the wrench shown, so applyToggle
            // cannot be reached through the switch; the hidden switch still gets the checked
            // state.
            if (Build.VERSION.SDK_INT >= 17) {
                toggleButton.setVisibility(View.GONE);
                wrenchImage.setVisibility(View.VISIBLE);

                if (AirplaneMode.getInstance().isEnabled()) {
                    toggleButton.setChecked(true);
                    descriptionView.setTextColor(-12345809);
                    item.setDescription(context.getString(R.string.turned_on));
                } else {
                    toggleButton.setChecked(false);
                    descriptionView.setTextColor(-4473925);// #BBBBBB
                    item.setDescription(context.getString(R.string.turned_off));
                }

            } else {
                if (AirplaneMode.getInstance().isEnabled()) {
                    toggleButton.setChecked(true);
                    descriptionView.setTextColor(-12345809);
                    item.setDescription(context.getString(R.string.turned_on));
                } else {
                    toggleButton.setChecked(false);
                    descriptionView.setTextColor(-8092540);// #848484
                    item.setDescription(context.getString(R.string.turned_off));
                }
            }
        } else if (this.item.getType() == 9) { // 自动同步
            // Sync reads as off whenever background data is disabled, whatever the sync flag says.
            if (!SyncSettings.getInstance().isBackgroundDataEnabled()) {
                toggleButton.setChecked(false);
                descriptionView.setTextColor(-8092540);
                item.setDescription(context.getString(R.string.turned_off));
            } else {
                if (SyncSettings.getInstance().isSyncEnabled()) {
                    toggleButton.setChecked(true);
                    descriptionView.setTextColor(-12345809);
                    item.setDescription(context.getString(R.string.turned_on));
                } else {
                    descriptionView.setTextColor(-8092540);
                    toggleButton.setChecked(false);
                    item.setDescription(context.getString(R.string.turned_off));
                }
            }
        } else if (this.item.getType() == 14) {
            // As for flight mode, the switch is hidden on these levels and only the text and
            // colour follow the data state.
            if (Build.VERSION.SDK_INT >= 21) { // lollipop
                toggleButton.setVisibility(View.GONE);
                wrenchImage.setVisibility(View.VISIBLE);

                if (MobileDataMode.getInstance().isDataEnabled()) {
                    item.setDescription(context.getString(R.string.turned_on));
                    descriptionView.setTextColor(-12345809);
                } else {
                    descriptionView.setTextColor(-8092540);
                    item.setDescription(context.getString(R.string.turned_off));
                }
            } else {
                if (MobileDataMode.getInstance().isDataEnabled()) {
                    toggleButton.setChecked(true);
                    item.setDescription(context.getString(R.string.turned_on));
                    descriptionView.setTextColor(-12345809);
                } else {
                    toggleButton.setChecked(false);
                    descriptionView.setTextColor(-8092540);
                    item.setDescription(context.getString(R.string.turned_off));
                }
            }
        } else if (this.item.getType() == 7) {
            toggleButton.setVisibility(View.GONE);
            // Screen timeout has no on/off state: the switch is hidden and the description is the
            // timeout text from DisplaySettings, which the popup dialog changes.
            item.setDescription(DisplaySettings.getInstance().getScreenTimeoutText());
        } else if (this.item.getType() == 2) {
            // The switch is offered only when GpsMode reports the receiver as exported; otherwise
            // the wrench replaces it and the state is shown as text only.
            if (GpsMode.getInstance().isReceiverExported()) {// 可编辑状态
                toggleButton.setVisibility(View.VISIBLE);
                wrenchImage.setVisibility(View.GONE);

                if (GpsMode.getInstance().isGpsEnabled()) {
                    toggleButton.setChecked(true);
                    descriptionView.setTextColor(-12345809);
                    item.setDescription(context.getString(R.string.turned_on));
                } else {
                    descriptionView.setTextColor(-8092540);
                    toggleButton.setChecked(false);
                    item.setDescription(context.getString(R.string.turned_off));
                }
            } else {// 不可编辑状态
                toggleButton.setVisibility(View.GONE);
                wrenchImage.setVisibility(View.VISIBLE);

                if (GpsMode.getInstance().isGpsEnabled()) {
                    descriptionView.setTextColor(-12345809);
                    item.setDescription(context.getString(R.string.turned_on));
                } else {
                    item.setDescription(context.getString(R.string.turned_off));
                    descriptionView.setTextColor(-8092540);
                }
            }
        } else if (this.item.getType() == 13) {
            // The state codes fall into four groups: unchecked and disabled, unchecked and
            // enabled, checked and disabled, checked and enabled. A code in no group leaves the
            // switch, colour and stored description as they were.
            int apState = TetherSettings.getInstance().getWifiApState();
            if ((apState == 0) || (apState == 10)) {
                toggleButton.setChecked(false);
                toggleButton.setEnabled(false);
                descriptionView.setTextColor(-8092540);
                item.setDescription(context.getString(R.string.turned_off));
            } else if ((apState == 1) || (apState == 4)
                    || (apState == 11) || (apState == 14)) {
                toggleButton.setChecked(false);
                toggleButton.setEnabled(true);
                item.setDescription(context.getString(R.string.turned_off));
            } else if ((apState == 2) || (apState == 12)) {
                toggleButton.setChecked(true);
                toggleButton.setEnabled(false);
                item.setDescription(context.getString(R.string.turned_on));
            } else if ((apState == 3) || (apState == 13)) {
                toggleButton.setChecked(true);
                toggleButton.setEnabled(true);
                descriptionView.setTextColor(-12345809);
                item.setDescription(context.getString(R.string.turned_on));
            }
        } else if (this.item.getType() == 6) {
            // Bluetooth codes are grouped the same way as the hotspot codes, with -1 joining the
            // unchecked, enabled group.
            int bluetoothState = BluetoothMode.getInstance().getState();
            if ((bluetoothState == 3) || (bluetoothState == 13)) {
                toggleButton.setChecked(false);
                toggleButton.setEnabled(false);
                descriptionView.setTextColor(-8092540);
                item.setDescription(context.getString(R.string.turned_off));
            } else if ((bluetoothState == -1) || (bluetoothState == 0) || (bluetoothState == 10)) {
                toggleButton.setChecked(false);
                toggleButton.setEnabled(true);
                item.setDescription(context.getString(R.string.turned_off));
            } else if ((bluetoothState == 11) || (bluetoothState == 1)) {
                toggleButton.setChecked(true);
                toggleButton.setEnabled(false);
                item.setDescription(context.getString(R.string.turned_on));
            } else if ((bluetoothState == 2) || (bluetoothState == 12)) {
                toggleButton.setChecked(true);
                toggleButton.setEnabled(true);
                descriptionView.setTextColor(-12345809);
                item.setDescription(context.getString(R.string.turned_on));
            }
        } else if (this.item.getType() == 10) {
            // Auto-rotate swaps the icon as well as the text, and uses the enabled and disabled
            // strings instead of on and off.
            if (AutoRotateMode.getInstance().isAutoRotate()) {
                toggleButton.setChecked(true);
                descriptionView.setTextColor(-12345809);
                iconView.setImageResource(R.drawable.ic_rotate_n);
                item.setDescription(context.getString(R.string.enabled));
            } else {
                toggleButton.setChecked(false);
                iconView.setImageResource(R.drawable.ic_rotate_p);
                descriptionView.setTextColor(-8092540);// #848484
                item.setDescription(context.getString(R.string.disabled));
            }
        }

        // An empty description leaves the text view unchanged, so it keeps its previous text.
        if (!StringUtils.isEmpty(item.getDescription()))
            descriptionView.setText(item.getDescription());
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.popup_button) {
            if (item.getType() == 3) { // 声音配置
                RingerModeDialog ringerDialog = new RingerModeDialog(context);
                ringerDialog.setSoundController(this);
                // The host is told of the dialog even when the checks below skip showing it.
                if (dialogHost != null) {
                    dialogHost.onDialogShown(ringerDialog);
                }
                // A finishing activity skips show, since showing a dialog on a finishing activity
                // can fail with a bad window token; a plain context checks only isShowing.
                if ((context instanceof FragmentActivity)) {
                    if (!ringerDialog.isShowing() && !((FragmentActivity) context).isFinishing()) {
                        ringerDialog.show();
                    }
                } else if ((context instanceof Activity)) {
                    if (!ringerDialog.isShowing() && !((Activity) context).isFinishing()) {
                        ringerDialog.show();
                    }
                } else if (!ringerDialog.isShowing()) {
                    ringerDialog.show();
                }

                // Counted on every popup tap for this type, whether or not the dialog was shown.
                EventManager.getInstance().increment("EventBatteryRinger");
            } else if (this.item.getType() == 7) {
                ScreenTimeoutDialog timeoutDialog = new ScreenTimeoutDialog(context);
                if (this.dialogHost != null) {
                    this.dialogHost.onDialogShown(timeoutDialog);
                }
                timeoutDialog.setTimeoutListener(this);
                if ((context instanceof FragmentActivity)) {
                    if (!timeoutDialog.isShowing() && !((FragmentActivity) context).isFinishing()) {
                        timeoutDialog.show();
                    }
                } else if ((context instanceof Activity)) {
                    if (!timeoutDialog.isShowing() && !((Activity) context).isFinishing()) {
                        timeoutDialog.show();
                    }
                } else if (!timeoutDialog.isShowing()) {
                    timeoutDialog.show();
                }

                EventManager.getInstance().increment("EventBatteryScreenTimeout");
            }
        } else if (view.getId() == R.id.toggle) {
            // For mobile data on API level 11 and later, settings open only with a SIM present; an
            // absent or unknown SIM shows a message instead.
            if ((this.item.getType() == 14) && (Build.VERSION.SDK_INT >= 11)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if ((telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT)
                        && (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN)) {
                    launchSettings();
                } else {
                    if (fromDialog) {
                        if (dialogHost != null) {
                            dialogHost.showMessage(R.string.unable_to_open_the_mobile_data_interface, R.drawable.dialog_alert_icon);
                        }
                    } else {
                        CustomizeToast.makeText(context, R.string.unable_to_open_the_mobile_data_interface,
                                Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
                    }
                }
            } else if ((this.item.getType() == 9) && this.fromDialog) {
                // In dialog mode, sync first closes the dialog by broadcast and then tries the
                // platform sync screen by class name. resolveActivity guards the start, so a
                // device without that screen falls back to launchSettings, which sends the close
                // broadcast again.
                Intent intent = new Intent("android.intent.action.onequick.END_SERVICE_DIALOG");
                this.context.sendBroadcast(intent);
                Intent syncIntent = new Intent();
                syncIntent.setClassName("com.android.settings", "com.android.settings.accounts.SyncSettingsActivity");
                if (context.getPackageManager().resolveActivity(syncIntent, 0) != null) {
                    // NEW_TASK lets startActivity work when the context is not an activity.
                    syncIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(syncIntent);
                } else {
                    launchSettings();
                }
            } else {
                launchSettings();
            }
        } else if (view.getId() == R.id.clicable_right) {
            // The same SIM check as above, but on success the switch state is applied. Either way,
            // updateDisplay runs afterwards, so the switch is redrawn from the system state
            // instead of staying as tapped.
            if ((item.getType() == 14) && (Build.VERSION.SDK_INT >= 11)) {
                TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                if ((telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT)
                        && (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN)) {
                    applyToggle();
                    updateDisplay();
                } else {
                    if (fromDialog) {
                        if (dialogHost != null) {
                            dialogHost.showMessage(R.string.unable_to_open_the_mobile_data_interface, R.drawable.dialog_alert_icon);
                        }
                    } else {
                        CustomizeToast.makeText(context, R.string.unable_to_open_the_mobile_data_interface, Toast.LENGTH_SHORT,
                                R.drawable.dialog_alert_icon).show();
                    }
                    updateDisplay();
                }
            } else {
                // Every other type applies the switch state and redraws; applyToggle may itself
                // fall back to a settings screen.
                applyToggle();
                updateDisplay();
            }
        }
    }


    @Override
    public final void setChangeListener(Marker listener) {
        this.changeListener = listener;
    }

    /**
     * Applies the button's checked state to the system for the current type and counts the event.
     * Failures are reported through the dialog host in dialog mode and as a toast otherwise. The
     * toast is long for the Wi-Fi errors and short for the others.
     */
    private void applyToggle() {
        if (item.getType() == 1) { // wifi
            try {
                // Unknown (4) is the error state. Wi-Fi is not switched then, and only a message is
                // shown.
                if (WifiSettings.getInstance().getWifiState() == WifiManager.WIFI_STATE_UNKNOWN) {
                    if (fromDialog) {
                        if (dialogHost != null) {
                            dialogHost.showMessage(R.string.wifi_error_info, R.drawable.dialog_error_icon);
                        }
                    } else {
                        CustomizeToast.makeText(context, R.string.wifi_error_info,
                                Toast.LENGTH_LONG, R.drawable.dialog_error_icon).show();
                    }
                } else {
                    // Order matters: the hotspot is switched off before Wi-Fi is enabled, and only
                    // when the switch asks for on.
                    if (toggleButton.isChecked() && TetherSettings.getInstance().isWifiApEnabled())
                        TetherSettings.getInstance().enableWifiAp(false);
                    WifiSettings.getInstance().setWifiEnabled(toggleButton.isChecked());
                }
            } catch (SecurityException securityException) {
                if (fromDialog) {
                    if (dialogHost != null) {
                        dialogHost.showMessage(R.string.wifi_switch_permission, R.drawable.dialog_error_icon);
                    }
                } else {
                    CustomizeToast.makeText(context, R.string.wifi_switch_permission,
                            Toast.LENGTH_LONG, R.drawable.dialog_error_icon).show();
                }
            } catch (Exception exception) {
                if (fromDialog) {
                    if (dialogHost != null) {
                        dialogHost.showMessage(R.string.switch_wifi_error, R.drawable.dialog_error_icon);
                    }
                } else {
                    CustomizeToast.makeText(context, R.string.switch_wifi_error,
                            Toast.LENGTH_LONG, R.drawable.dialog_error_icon).show();
                }
            }

            // Sits after the try, so it is also counted when switching failed or the state was
            // unknown.
            EventManager.getInstance().increment("EventBatteryWifi");
        } else if (item.getType() == 3) { // 声音配置
            // SoundMode receives only the checked flag; which ringer mode it sets is not chosen
            // here.
            SoundMode.getInstance().setRingerMode(toggleButton.isChecked());
            EventManager.getInstance().increment("EventBatteryRinger");
        } else if (this.item.getType() == 5) { // 飞行模式
            // Flight mode is flipped without reading the switch, so the result follows the current
            // system state, not the tapped state.
            AirplaneMode.getInstance().toggle();

            EventManager.getInstance().increment("EventBatteryAirplahe");
        } else if (this.item.getType() == 9) { // 自动同步
            PackageManager packageManager = this.context.getPackageManager();
            SyncSettings.getInstance();
            // Sync is switched directly only when some receiver answers the SyncSettings intent;
            // with none, the settings screen opens.
            List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(
                    SyncSettings.createSettingsIntent(), 0);
            if ((receivers == null) || (receivers.isEmpty())) {
                launchSettings();
            } else {
                // the last non-null receiver decides whether sync can be toggled directly
                boolean exported = false;
                for (ResolveInfo resolveInfo : receivers) {
                    if (resolveInfo != null) {
                        exported = resolveInfo.activityInfo == null ? false : resolveInfo.activityInfo.exported;
                    }
                }
                // Example: receivers [exported, not exported] give exported = false, so sync is
                // toggled only if background data is enabled, and otherwise the settings screen
                // opens.
                if (exported)
                    SyncSettings.getInstance().toggleSync();
                else if (!exported && SyncSettings.getInstance().isBackgroundDataEnabled()) {
                    SyncSettings.getInstance().toggleSync();
                } else {
                    launchSettings();
                }

            }

            EventManager.getInstance().increment("EventBatteryAutoSync");
        } else if (this.item.getType() == 14) { // mobile data
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

            if ((telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT)
                    && (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN)) {
                // Only this path counts the mobile data event; the no-SIM path returns early and
                // skips both the count and the listener check.
                MobileDataMode.getInstance().setMobileDataEnabled(toggleButton.isChecked());

                EventManager.getInstance().increment("EventBatteryMobileData");
            } else {
                if (fromDialog) {
                    if (dialogHost != null) {
                        dialogHost.showMessage(R.string.unable_to_open_the_mobile_data_interface, R.drawable.dialog_alert_icon);
                    }
                } else {
                    CustomizeToast.makeText(context, R.string.unable_to_open_the_mobile_data_interface,
                            Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
                }
                return;
            }
        } else if (this.item.getType() == 2) { // GPS技术
            PackageManager packageManager = this.context.getPackageManager();
            GpsMode.getInstance();
            List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(
                    GpsMode.createSettingsReceiverIntent(), 0);
            // As for sync, no receiver for the GpsMode intent means the settings screen.
            if ((receivers == null) || (receivers.isEmpty()))
                launchSettings();
            else {
                boolean exported = false;
                for (ResolveInfo resolveInfo : receivers) {
                    if (resolveInfo != null) {
                        exported = resolveInfo.activityInfo == null ? false : resolveInfo.activityInfo.exported;
                    }
                }

                // GPS is changed directly only below API level 11 with an exported receiver; from
                // level 11 on, every GPS tap that finds receivers opens settings.
                if (exported && Build.VERSION.SDK_INT < 11) {
                    GpsMode gpsMode = GpsMode.getInstance();
                    toggleButton.isChecked();
                    gpsMode.requestSettingsUpdate();
                } else {
                    launchSettings();
                }
            }

            EventManager.getInstance().increment("EventBatteryGPS");

        } else if (this.item.getType() == 13) { // 移动wi-fi
            // The hotspot gets the checked state directly; unlike the Wi-Fi branch, nothing is
            // switched off first.
            TetherSettings.getInstance().enableWifiAp(toggleButton.isChecked());

            EventManager.getInstance().increment("EventBatteryWifiHotspot");

        } else if (this.item.getType() == 6) {// 蓝牙
            try {
                // fromDialog is also passed to BluetoothMode, which no other type here does.
                BluetoothMode.getInstance().setEnabled(toggleButton.isChecked(), fromDialog);
            } catch (SecurityException securityException) {
                if (fromDialog) {
                    if (dialogHost != null) {
                        dialogHost.showMessage(R.string.bluetooth_switch_permission, R.drawable.dialog_error_icon);
                    }
                } else {
                    CustomizeToast.makeText(context, R.string.bluetooth_switch_permission, Toast.LENGTH_SHORT, R.drawable.dialog_error_icon).show();
                }
            } catch (Exception exception) {
                if (fromDialog) {
                    if (dialogHost != null) {
                        dialogHost.showMessage(R.string.switch_bluetooth_error, R.drawable.dialog_error_icon);
                    }
                } else {
                    CustomizeToast.makeText(context, R.string.switch_bluetooth_error, Toast.LENGTH_SHORT, R.drawable.dialog_error_icon).show();
                }
            }

            EventManager.getInstance().increment("EventBatteryBluetooth");
        } else if (this.item.getType() == 10) { // 自动旋转开关
            AutoRotateMode.getInstance().setAutoRotate(toggleButton.isChecked());

            EventManager.getInstance().increment("EventBatteryAutoRotate");
        }

        if (this.changeListener != null) {
            Marker listener = this.changeListener;
            MenuEntry entry = this.item;
        }
    }

    /**
     * Counts the same per-type event names as applyToggle without changing any setting;
     * launchSettings calls it so that taps which only open a settings screen are counted. Type 7,
     * and any type not listed, counts nothing.
     */
    private void reportEvent() {
        if (item.getType() == 1) { // Wifi状态
            EventManager.getInstance().increment("EventBatteryWifi");
        } else if (item.getType() == 3) { // 声音配置
            EventManager.getInstance().increment("EventBatteryRinger");
        } else if (this.item.getType() == 5) { // 飞行模式
            EventManager.getInstance().increment("EventBatteryAirplahe");
        } else if (this.item.getType() == 9) { // 自动同步
            EventManager.getInstance().increment("EventBatteryAutoSync");
        } else if (this.item.getType() == 14) { // mobile data
            EventManager.getInstance().increment("EventBatteryMobileData");
        } else if (this.item.getType() == 2) { // GPS技术
            EventManager.getInstance().increment("EventBatteryGPS");
        } else if (this.item.getType() == 13) { // 移动wi-fi
            EventManager.getInstance().increment("EventBatteryWifiHotspot");
        } else if (this.item.getType() == 6) {// 蓝牙
            EventManager.getInstance().increment("EventBatteryBluetooth");
        } else if (this.item.getType() == 10) { // 自动旋转开关
            EventManager.getInstance().increment("EventBatteryAutoRotate");
        }
    }

    /**
     * Opens the entry's settings screen in one of two ways chosen by fromDialog, then counts the
     * event. An exception outside the per-intent catch, such as one from startActivity in dialog
     * mode, ends the method without counting.
     */
    private void launchSettings() {
        try {
            Intent intent;
            int count;
            int index;

            if (!this.fromDialog) {
                // The page is requested with false here and with true in dialog mode; its intent
                // list is tried in order.
                SettingsPage settingsPage = this.item.getSettingsPage(this.context, false);
                count = settingsPage.getIntents().size();
                index = 0;
                // try the intents in order until one of them launches
                while (index < count) {
                    try {
                        intent = settingsPage.getIntents().get(index);
                        // Activities start with request code 1003 so the result comes back to
                        // them; a plain context can only use startActivity.
                        if ((this.context instanceof FragmentActivity))
                            ((FragmentActivity) context).startActivityForResult(intent, 1003);
                        else if ((this.context instanceof Activity))
                            ((Activity) context).startActivityForResult(intent, 1003);
                        else
                            this.context.startActivity(intent);
                    } catch (Exception exception) {
                        // Earlier failures stay silent so the next intent can be tried. Example:
                        // with 3 intents, only a failure at index = 2 logs and shows the toast.
                        if (index + 1 == count) {
                            Log.e(logTag, "cannot launch activity", exception);
                            if (this.item.getType() == 14) {
                                CustomizeToast.makeText(this.context, R.string.unable_to_open_the_mobile_data_interface,
                                        Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
                            } else {
                                CustomizeToast.makeText(this.context, R.string.unable_to_open_the_interface,
                                        Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
                            }
                        }
                        index++;
                        continue;
                    }
                    // Reached only when an intent started without throwing, which ends the loop.
                    break;
                }
                // Counted even when every intent failed or the list was empty.
                reportEvent();
                return;
            }

            // In dialog mode, the dialog is closed by broadcast first, then SystemSettingsActivity
            // opens in a new task.
            Intent endDialogIntent = new Intent(
                    "android.intent.action.onequick.END_SERVICE_DIALOG");
            this.context.sendBroadcast(endDialogIntent);
            intent = new Intent(this.context, SystemSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The page and entry type pass through static fields of SystemSettingsActivity, so
            // they must be set before startActivity, and a later launch overwrites them.
            SystemSettingsActivity.settingsPage = this.item.getSettingsPage(
                    this.context, true);
            SystemSettingsActivity.entryType = this.item.getType();
            this.context.startActivity(intent);

            reportEvent();
        } catch (Exception e) {
        }
    }

    /**
     * The StateObserver and SettingsObserver callbacks, like refresh below, redraw by re-reading
     * the system state and need inflateView to have set the views.
     */
    @Override
    public final void onStateChanged() {
        updateDisplay();
    }

    @Override
    public final void onSettingsChanged() {
        updateDisplay();
    }

    @Override
    public final void setDialogHost(DialogHost callback) {
        dialogHost = callback;
    }

    @Override
    public final void refresh() {
        updateDisplay();
    }

    /**
     * Returns the entry passed to inflateView, or null before it runs.
     */
    @Override
    public final MenuEntry getSetting() {
        return item;
    }
}
