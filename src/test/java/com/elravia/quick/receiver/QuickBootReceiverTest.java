package com.elravia.quick.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elravia.quick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class QuickBootReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();


	/** Sends BOOT_COMPLETED to the manifest's receiver; returns the services that its alarms start, in time order. */
	private String boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The receiver runs on the main looper; idling delivers the broadcast before the alarms
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder started = new StringBuilder();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Each alarm's PendingIntent names the service it starts; short class names are
			// relative to the app package.
			started.append(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName()).append(' ');
		}
		return started.toString().trim();
	}

	@Test
	public void bootRestoresTheNotifierAndSchedulesTheSwitchedOnServices() {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
		for (String key : new String[] { "NotifierOn", "Battery", "RunBoot", "FloatWindowOn", "IphoneWindowOn",
				"BottomWindowOn", "BubbleWindowOn" }) {
			prefs.putBoolean(key, true);
		}
		prefs.commit();

		// The order counts too: the alarms come back in time order, so this string fixes the order
		// the receiver schedules them.
		assertEquals(".service.BatteryStatusService .service.SideBarService .service.QuickService .service.IphoneService"
				+ " .service.BottomBarService .service.BubbleTouchService", boot());
		// The notifier is posted under the id R.string.notifier.
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.notifier));
	}

	@Test
	public void overlayServicesWaitForRunBootAndTheSideBarDefaultsOn() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("Battery", true).putBoolean("FloatWindowOn", true).commit();
		// FloatWindowOn without RunBoot schedules nothing; the battery service does not wait for
		// RunBoot.
		assertEquals(".service.BatteryStatusService", boot());

		prefs.edit().putBoolean("FloatWindowOn", false).putBoolean("RunBoot", true).commit();
		// The side bar's switch is never set here, yet it starts once RunBoot is on, so it
		// defaults on.
		assertEquals(".service.BatteryStatusService .service.SideBarService", boot());
	}
}
