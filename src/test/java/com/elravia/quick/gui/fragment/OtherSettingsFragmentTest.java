package com.elravia.quick.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;

import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.LockAdminDialog;
import com.elravia.quick.gui.dialog.NotificationStyleDialog;
import com.elravia.quick.service.BatteryStatusService;
import com.elravia.quick.service.SideBarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherSettingsFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The screen in its own host, as the home screen's otherLayout row shows it in QuickActivity. */
	private ActionBarActivity showScreen() {
		// A bare ActionBarActivity host, so only this fragment's clicks send broadcasts and start
		// services.
		ActionBarActivity activity = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new OtherSettingsFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void switchesWriteTheKeysTheirReadersUse() {
		// The side bar service is created first, so the notification switch finds it running and
		// moves it to the foreground.
		Robolectric.buildService(SideBarService.class).create();
		ActionBarActivity activity = showScreen();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// a row flips its switch; the switch itself has flipped already when it is clicked
		activity.findViewById(R.id.bootLayout).performClick();
		activity.findViewById(R.id.vibrateLayout).performClick();
		activity.findViewById(R.id.notificationToggleButton).performClick();
		// Each row is flipped once, so ListMode, which defaults to true, must read false.
		activity.findViewById(R.id.listModeLayout).performClick();
		activity.findViewById(R.id.batteryToggleButton).performClick();

		// QuickBootReceiver reads RunBoot and Battery, the services Vibrate and NotifierOn
		assertEquals("true true true false true", prefs.getBoolean("RunBoot", false) + " "
				+ prefs.getBoolean("Vibrate", false) + " " + prefs.getBoolean(AppSettings.NOTIFICATION, false) + " "
				+ prefs.getBoolean("ListMode", true) + " " + prefs.getBoolean("Battery", false));
		// The static fields must match the prefs, since the readers use these copies.
		assertEquals("true true true false true", AppSettings.runBoot + " " + AppSettings.vibrate + " "
				+ AppSettings.notificationEnabled + " " + AppSettings.listMode + " " + AppSettings.batteryEnabled);
		// get(0): the notification switch's broadcast is the first one sent in this test.
		Intent update = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("android.intent.action.onequick.UPDATE_NOTIFICATION", update.getAction());
		// the running side bar goes to the foreground with its notification
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.the_side_window));
		// Turning the battery switch on starts BatteryStatusService; the second click turns it off
		// and stops it.
		assertEquals(BatteryStatusService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		activity.findViewById(R.id.batteryToggleButton).performClick();
		assertEquals(BatteryStatusService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void rowsOpenTheStyleAndAdminDialogsAndTheBrowser() {
		ActionBarActivity activity = showScreen();

		// The battery row, as opposed to its switch, opens the style dialog.
		activity.findViewById(R.id.batteryLayout).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof NotificationStyleDialog);
		activity.findViewById(R.id.noLockLayout).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LockAdminDialog);
		activity.findViewById(R.id.xdaLayout).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		// Action and URI are compared as one string, so a failure shows both.
		assertEquals(Intent.ACTION_VIEW + " " + AppSettings.xdaUrl, browser.getAction() + " " + browser.getDataString());
	}
}
