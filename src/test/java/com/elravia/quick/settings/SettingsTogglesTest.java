package com.elravia.quick.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.image2.ActionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The toggles of settings/ as the actions switch them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTogglesTest {
	private final Application app = RuntimeEnvironment.getApplication();


	/**
	 * Kind 3 runs a settings toggle; flags picks which one. In these tests 2 is GPS, 4 data, 5
	 * airplane, 6 bluetooth and 7 sync.
	 */
	private void dispatch(int flags) {
		AppInfo appInfo = new AppInfo();
		appInfo.kind = 3;
		appInfo.flags = flags;
		ActionDispatcher.handleAction(appInfo, null, app, new Handler(Looper.getMainLooper()));
	}

	@Test
	public void bluetoothActionSwitchesTheAdapterOnAndOff() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Starts from off so the first dispatch must turn the adapter on.
		adapter.disable();

		dispatch(6);
		assertEquals(BluetoothAdapter.STATE_ON, adapter.getState());
		// Turning bluetooth on also asks to make the device discoverable.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(app).getNextStartedActivity().getAction());
		// A second dispatch switches it back off.
		dispatch(6);
		assertEquals(BluetoothAdapter.STATE_OFF, adapter.getState());
	}

	@Test
	public void mobileDataIsSetToTheStateAsked() {
		MobileDataMode.getInstance().setMobileDataEnabled(true);
		assertTrue(MobileDataMode.getInstance().isDataEnabled());
		MobileDataMode.getInstance().setMobileDataEnabled(false);
		assertFalse(MobileDataMode.getInstance().isDataEnabled());
	}

	@Test
	public void syncActionFlipsMasterSyncWhenTheSettingsWidgetAnswers() {
		ResolveInfo widget = new ResolveInfo();
		widget.activityInfo = new ActivityInfo();
		widget.activityInfo.packageName = "com.android.settings";
		widget.activityInfo.name = "com.android.settings.widget.SettingsAppWidgetProvider";
		widget.activityInfo.exported = true;
		// The sync toggle relies on this settings widget resolving for
		// SyncSettings.createSettingsIntent().
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(SyncSettings.createSettingsIntent(), widget);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		// Starts from off so the dispatch must turn master sync on.
		ContentResolver.setMasterSyncAutomatically(false);

		dispatch(7);
		assertTrue(ContentResolver.getMasterSyncAutomatically());
	}

	@Test
	public void gpsDataAndAirplaneOpenTheirSettingsScreensOnThisPlatform() {
		dispatch(2);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		dispatch(4);
		assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		dispatch(5);
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}
}
