/*
 * Shows a settings screen whose rows and toggle buttons save boolean options to the default shared
 * preferences and copy them into static fields on AppSettings. onActivityCreated loads each stored
 * flag into AppSettings and sets the matching toggle from it. onClick then either flips a toggle
 * when its row is tapped, or reads the toggle's state when the button itself is tapped, and passes
 * control to a save helper that updates AppSettings and commits the preference. Some options also
 * reach other parts of the app: list mode calls the held action, notifications send a broadcast,
 * and battery starts or stops BatteryStatusService. Other rows open web pages or a dialog, and
 * show a toast when the launch throws.
 */
package com.elravia.quick.gui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.base.ui.TextToggleButton;
import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.control.ActionHolder;
import com.elravia.quick.gui.dialog.LockAdminDialog;
import com.elravia.quick.gui.dialog.DialogHost;
import com.elravia.quick.gui.dialog.NotificationStyleDialog;
import com.elravia.quick.service.BatteryStatusService;
import com.elravia.quick.settings.ScreenLockMode;

/**
 * Handles clicks for every row and toggle itself. It also acts as the DialogHost that
 * LockAdminDialog reports back to.
 */
public class OtherSettingsFragment extends Fragment implements View.OnClickListener, DialogHost {



    /**
     * Set from resolveActivity, which returns null when no installed activity matches the battery
     * settings intent.
     */
    private ResolveInfo batterySettingsInfo;
    /**
     * Explicit intent that names the settings package and its battery screen class directly
     * instead of relying on an action lookup.
     */
    private Intent batterySettingsIntent;

    /**
     * Assigned in onActivityCreated, and every save helper writes through it. Saving from onClick
     * therefore depends on onActivityCreated having run first.
     */
    private SharedPreferences preferences;
    /**
     * Each toggle pairs with a row layout. A tap on the row inverts the toggle before the same
     * save helper runs.
     */
    private TextToggleButton listModeToggle, bootToggle, notificationToggle, batteryToggle,vibrateToggle;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are found through the activity rather than the fragment's view, so these ids must
        // resolve in the activity's whole hierarchy.
        super.onActivityCreated(savedInstanceState);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.settings);
        batterySettingsIntent = new Intent(Intent.ACTION_MAIN);
        batterySettingsIntent.setClassName("com.android.settings", "com.android.settings.BatterySettings");
        // NEW_TASK lets the intent start in its own task if it is ever launched.
        batterySettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // MATCH_DEFAULT_ONLY limits the lookup to activities that accept the default category, the
        // same ones startActivity would pick.
        batterySettingsInfo = getActivity().getPackageManager().resolveActivity(batterySettingsIntent,PackageManager.MATCH_DEFAULT_ONLY);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());

        getActivity().findViewById(R.id.bootLayout).setOnClickListener(this);

        getActivity().findViewById(R.id.listModeLayout).setOnClickListener(this);
        getActivity().findViewById(R.id.xdaLayout).setOnClickListener(this);
        getActivity().findViewById(R.id.websiteLayout).setOnClickListener(this);
        getActivity().findViewById(R.id.batteryLayout).setOnClickListener(this);
        getActivity().findViewById(R.id.playLayout).setOnClickListener(this);
        getActivity().findViewById(R.id.onetoucherLayout).setOnClickListener(this);
        getActivity().findViewById(R.id.opgproLayout).setOnClickListener(this);
        getActivity().findViewById(R.id.coolifyLayout).setOnClickListener(this);
        getActivity().findViewById(R.id.coolifyFlatLayout).setOnClickListener(this);

        // These four rows still get click listeners above, but they are hidden here, so their
        // onClick branches are reachable only if something shows them again.
        getActivity().findViewById(R.id.onetoucherLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.opgproLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.coolifyLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.coolifyFlatLayout).setVisibility(View.GONE);

        getActivity().findViewById(R.id.notificationLayout).setOnClickListener(this);
        getActivity().findViewById(R.id.vibrateLayout).setOnClickListener(this);


        listModeToggle = (TextToggleButton) getActivity().findViewById(R.id.listModeToggleButton);
        bootToggle = (TextToggleButton) getActivity().findViewById(R.id.bootToggleButton);
        batteryToggle = (TextToggleButton) getActivity().findViewById(R.id.batteryToggleButton);
        notificationToggle = (TextToggleButton) getActivity().findViewById(R.id.notificationToggleButton);
        vibrateToggle = (TextToggleButton) getActivity().findViewById(R.id.vibrateToggleButton);
        notificationToggle.setOnClickListener(this);
        bootToggle.setOnClickListener(this);
        listModeToggle.setOnClickListener(this);
        batteryToggle.setOnClickListener(this);
        vibrateToggle.setOnClickListener(this);
        // When a key is missing, ListMode defaults to true and the other four flags default to
        // false. Each time the activity is created, stored values overwrite whatever AppSettings
        // held before.
        AppSettings.batteryEnabled = preferences.getBoolean("Battery", false);
        AppSettings.listMode = preferences.getBoolean("ListMode", true);
        AppSettings.notificationEnabled = preferences.getBoolean(AppSettings.NOTIFICATION, false);
        AppSettings.runBoot = preferences.getBoolean("RunBoot", false);
        AppSettings.vibrate = preferences.getBoolean("Vibrate", false);
        // The toggles mirror the values just loaded, so the screen opens showing the persisted
        // state.
        listModeToggle.setChecked(AppSettings.listMode);
        notificationToggle.setChecked(AppSettings.notificationEnabled);
        batteryToggle.setChecked(AppSettings.batteryEnabled);
        bootToggle.setChecked(AppSettings.runBoot);
        vibrateToggle.setChecked(AppSettings.vibrate);
    }

    @Override
    public void onResume() {


        super.onResume();
        try {
            // Runs only on API level 8 or later.
            if(Build.VERSION.SDK_INT>7) {
                // Skips the update when the fragment is detached or its activity is closing, since
                // findViewById would then have no live view tree to work on.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The no-lock row is visible only while the screen lock admin is active. The
                    // listener is set in both branches, so the row is clickable whenever it is
                    // shown.
                    if (ScreenLockMode.getInstance(getActivity().getBaseContext()).isAdminActive()) {
                        getActivity().findViewById(R.id.noLockLayout).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.noLockLayout).setOnClickListener(this);
                    } else {
                        getActivity().findViewById(R.id.noLockLayout).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.noLockLayout).setOnClickListener(this);
                    }
                }
            }
        }catch (Exception e){}

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {

        // Inflates the layout without a parent; the returned view becomes this fragment's root
        // view.
        return inflater.inflate(R.layout.othersettingslayout, null);
    }

    /**
     * Copies the toggle's checked state into AppSettings.runBoot and then writes it under the
     * RunBoot key. commit writes synchronously before returning.
     */
    private void saveBootSetting() {
        AppSettings.runBoot = bootToggle.isChecked();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("RunBoot", AppSettings.runBoot);
        editor.commit();
    }

    @Override
    public void onClick(final View v) {
        // Dispatches on the id of the clicked view. Row ids invert their toggle and then save it,
        // while toggle ids save whatever checked state the button reports.
        if(v.getId() == R.id.bootToggleButton){
            saveBootSetting();

        }  else if(v.getId() == R.id.bootLayout){
            // For example, a checked boot toggle becomes unchecked here, and saveBootSetting then
            // stores false under RunBoot.
            bootToggle.setChecked(bootToggle.isChecked() ? false:true);
            saveBootSetting();
        }  else if(v.getId() == R.id.listModeToggleButton){
            saveListModeSetting();
        }  else if(v.getId() == R.id.listModeLayout){
            listModeToggle.setChecked(listModeToggle.isChecked() ? false:true);
            saveListModeSetting();
        }  else if(v.getId() == R.id.websiteLayout){
            try{
                // NEW_TASK and CLEAR_TOP are added to every external page intent. If no activity
                // can handle the URI, startActivity throws and the catch shows a toast.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site-a.example"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(browserIntent);
            }catch (Exception e){
                CustomizeToast.makeText(getActivity().getBaseContext(),R.string.can_not_run_this_app
                        ,Toast.LENGTH_SHORT
                        ,R.drawable.dialog_alert_icon).show();
            }
        }  else if(v.getId() == R.id.playLayout){
            try{
                // Tries AppSettings.playUrl first.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.playUrl));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(browserIntent);
            }catch (Exception e){
                try{
                    // Reached only when starting playUrl threw. The fallback URL is tried next,
                    // and the toast appears only when both launches fail.
                    Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.playFallbackUrl));
                    browserIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(browserIntent2);
                }catch (Exception ep){
                    CustomizeToast.makeText(getActivity().getBaseContext(),R.string.can_not_run_this_app
                            ,Toast.LENGTH_SHORT
                            ,R.drawable.dialog_alert_icon).show();
                }

            }
        }  else if(v.getId() == R.id.onetoucherLayout){
            try{
                // This branch and the next three handle rows that onActivityCreated hides; each
                // opens a fixed page the same way as the website row.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site-a.example/"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(browserIntent);
            }catch (Exception e){
                CustomizeToast.makeText(getActivity().getBaseContext(),R.string.can_not_run_this_app
                        ,Toast.LENGTH_SHORT
                        ,R.drawable.dialog_alert_icon).show();
            }
        }  else if(v.getId() == R.id.opgproLayout){
            try{
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site-b.example"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(browserIntent);
            }catch (Exception e){
                CustomizeToast.makeText(getActivity().getBaseContext(),R.string.can_not_run_this_app
                        ,Toast.LENGTH_SHORT
                        ,R.drawable.dialog_alert_icon).show();
            }
        }  else if(v.getId() == R.id.coolifyFlatLayout){
            try{
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site-c.example/coolifyflat/"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(browserIntent);
            }catch (Exception e){
                CustomizeToast.makeText(getActivity().getBaseContext(),R.string.can_not_run_this_app
                        ,Toast.LENGTH_SHORT
                        ,R.drawable.dialog_alert_icon).show();
            }
        }  else if(v.getId() == R.id.coolifyLayout){
            try{
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site-c.example/coolify/"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(browserIntent);
            }catch (Exception e){
                CustomizeToast.makeText(getActivity().getBaseContext(),R.string.can_not_run_this_app
                        ,Toast.LENGTH_SHORT
                        ,R.drawable.dialog_alert_icon).show();
            }
        }  else if(v.getId() == R.id.notificationLayout){
            // Same flip-then-save pattern as the boot and list mode rows.
            notificationToggle.setChecked(notificationToggle.isChecked() ? false:true);
            saveNotificationSetting();
        }  else if(v.getId() == R.id.notificationToggleButton){
            saveNotificationSetting();
        } else if(v.getId()==R.id.batteryLayout){
            // The battery row does not flip batteryToggle. It opens NotificationStyleDialog, and
            // only the toggle button itself turns the battery service on or off.
            new NotificationStyleDialog(getActivity()).show();

        }  else if(v.getId() == R.id.batteryToggleButton){

            // The flag is saved before the service is started or stopped, so a service that reads
            // the preference sees the new value.
            AppSettings.batteryEnabled = batteryToggle.isChecked();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("Battery", AppSettings.batteryEnabled);
            editor.commit();
            if(AppSettings.batteryEnabled){
                Intent bsService = new Intent(getActivity().getBaseContext(), BatteryStatusService.class);
                bsService.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bsService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting a service that is already running delivers the intent to that instance
                // again; it does not create a second one.
                getActivity().startService(bsService);
            }else{
                Intent bsServiceStop = new Intent(getActivity().getBaseContext(), BatteryStatusService.class);
                // stopService needs only the component, so a bare explicit intent to the same
                // class is enough.
                getActivity().stopService(bsServiceStop);
            }
        } else if(v.getId() == R.id.xdaLayout){
            try{
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.xdaUrl));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(browserIntent);
            }catch (Exception e){
                CustomizeToast.makeText(getActivity().getBaseContext(),R.string.can_not_run_this_app
                        ,Toast.LENGTH_SHORT
                        ,R.drawable.dialog_alert_icon).show();
            }
        }  else if(v.getId() == R.id.noLockLayout){
                // A new dialog is created on each tap. Passing this fragment as its callback lets
                // the dialog report results back through showMessage.
                final LockAdminDialog lockAdminDialog = new LockAdminDialog(getActivity(), false);
                lockAdminDialog.setDialogCallback(this);

                if (!lockAdminDialog.isShowing()) {
                    // Showing a dialog on a finishing activity can raise a window token error, so
                    // the dialog is shown only while the activity is still live.
                    if(!getActivity().isFinishing()){
                        lockAdminDialog.show();
                    }
                }

        }  else if(v.getId() == R.id.notificationLayout){
            notificationToggle.setChecked(notificationToggle.isChecked() ? false:true);
            saveNotificationSetting();
        }else if(v.getId() == R.id.vibrateLayout){
            // Inverts the vibrate toggle, then persists it under the Vibrate key.
            vibrateToggle.setChecked(vibrateToggle.isChecked() ? false:true);
            saveVibrateSetting();
        }else if(v.getId() == R.id.vibrateToggleButton){
            saveVibrateSetting();
        }
    }

    /**
     * Writes the vibrate toggle state to AppSettings.vibrate and commits it under the Vibrate key.
     */
    private void saveVibrateSetting() {
        AppSettings.vibrate = vibrateToggle.isChecked();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Vibrate", AppSettings.vibrate);
        editor.commit();
    }

    /**
     * Besides persisting ListMode, this tells the currently held action about the new value. With
     * no registered action the change is only stored.
     */
    private void saveListModeSetting() {
        AppSettings.listMode = listModeToggle.isChecked();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ListMode", AppSettings.listMode);
        editor.commit();
        // getAction is checked for null because ActionHolder may have no action set. It is then
        // called a second time to invoke onToggled.
        if(ActionHolder.getInstance().getAction()!=null){
            ActionHolder.getInstance().getAction().onToggled(AppSettings.listMode);
        }
    }
    /**
     * Persists the notification flag under the AppSettings.NOTIFICATION key, then announces the
     * change.
     */
    private void saveNotificationSetting() {
        AppSettings.notificationEnabled = notificationToggle.isChecked();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(AppSettings.NOTIFICATION, AppSettings.notificationEnabled);
        editor.commit();
        // The broadcast carries no extras, so the new state exists only in AppSettings and the
        // committed preference.
        Intent intent = new Intent("android.intent.action.onequick.UPDATE_NOTIFICATION");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Needs no action when a hosted dialog appears.
     */
    @Override
    public final void onDialogShown(final Dialog dialog) {
    }

    /**
     * Called back by LockAdminDialog; shows a toast with the given text and duration and hides
     * the no-lock row.
     */
    @Override
    public final void showMessage(int textResource, int duration) {
        // The guard mirrors the one in onResume, because the callback can arrive after the
        // activity has started finishing. The listener is reattached so the row still responds if
        // onResume makes it visible again.
        if (getActivity()!=null && !getActivity().isFinishing()) {
            CustomizeToast.makeText(getActivity(), textResource, duration, 0).show();
            getActivity().findViewById(R.id.noLockLayout).setVisibility(View.GONE);
            getActivity().findViewById(R.id.noLockLayout).setOnClickListener(this);
        }
    }
}
