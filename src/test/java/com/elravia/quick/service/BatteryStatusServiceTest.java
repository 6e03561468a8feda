package com.elravia.quick.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.NotificationStyleDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusServiceTest {
	private Application app;
	private BatteryStatusService service;

	@Before
	public void startService() {
		app = RuntimeEnvironment.getApplication();
		// Style 3 is stored before the service starts, so the first icon is from the orange
		// family, families[3] below.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("NotificationType", 3).commit();
		service = Robolectric.buildService(BatteryStatusService.class).create().startCommand(0, 1).get();
	}

	/** Sends the broadcast and waits for the icon updater on the service's executor. */
	private Notification send(Intent intent) throws Exception {
		app.sendBroadcast(intent);
		return settle();
	}

	private Notification settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Idling delivers the broadcast, which hands the icon update to the executor; get() on a
		// later empty task waits for that work before the notification is read.
		service.executor.submit(new Runnable() {
			public void run() {
			}
		}).get();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(R.string.battery);
	}

	private Notification battery(int level) throws Exception {
		return send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 253).putExtra(BatteryManager.EXTRA_VOLTAGE, 4120));
	}

	private String iconName(Notification notification) {
		return app.getResources().getResourceEntryName(notification.icon);
	}

	@Test
	public void batteryBroadcastShowsTheLevelIconAndTemperatureVoltage() throws Exception {
		Notification notification = battery(57);

		assertEquals(R.drawable.orange_stat_battery_57, notification.icon);
		// Temperature comes in tenths of a degree and voltage in millivolts: 253 shows as 25.3°C,
		// 4120 as 4120mV.
		assertEquals("25.3°C/4120mV", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void levelIsClampedAndAStyleChangeRedrawsTheLastReading() throws Exception {
		// A level of 150 shows as 100; below, a level of -5 shows as 0.
		assertEquals("orange_stat_battery_100", iconName(battery(150)));

		NotificationStyleDialog dialog = new NotificationStyleDialog(app);
		dialog.findViewById(R.id.whiteToggleButton).performClick();
		// No new battery broadcast is sent, so the redrawn notification must reuse the last level
		// and text.
		Notification notification = settle();

		assertEquals("white_stat_battery_100", iconName(notification));
		assertEquals("25.3°C/4120mV", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("white_stat_battery_0", iconName(battery(-5)));
	}

	@Test
	public void eachStyleUsesItsOwnIconFamily() throws Exception {
		// Styles 0 and 7 share the plain stat_battery_ family.
		String[] families = { "stat_battery_", "white_stat_battery_", "green_stat_battery_", "orange_stat_battery_",
				"blue_battery_status_", "hello_kitty_digit_", "green_battery_", "stat_battery_" };
		battery(40);
		for (int style = 0; style < families.length; style++) {
			// The static field is set directly; the refresh broadcast then redraws the last
			// reading, 40.
			AppSettings.notificationType = style;
			assertEquals(families[style] + "40", iconName(send(new Intent("action.onequick.REFRESH_BATTERY"))));
		}
	}
}
