package com.elravia.quick.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elravia.quick.R;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class IphoneServiceTest {

	private static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.NotesActivity");

	private Application app;
	private IphoneService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// no usage report from the tap: the info report is marked sent and the alive one is due tomorrow
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("updateinfodata", true)
				.putLong("updatealivetime", System.currentTimeMillis()).commit();
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(NOTES);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(NOTES, launcher);
	}

	private void startService() {
		service = Robolectric.buildService(IphoneService.class).create().startCommand(0, 1).get();
	}

	private List<View> overlays() {
		return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private void touch(int action, long downTime) {
		// Every touch lands at (20, 20) on the button; the shared downTime ties an ACTION_UP to
		// its ACTION_DOWN.
		service.floatationView.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 20, 20, 0));
	}

	private void tap() {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down);
		touch(MotionEvent.ACTION_UP, down);
	}

	private View panel(int id) {
		return service.menuDialog.findViewById(id);
	}

	/** A favourite written as ShortcutActivity (type 2, app picked) writes it. */
	private static void addFavourite(Context context, int slot) {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(NOTES);
		ShortcutDatabase db = new ShortcutDatabase(context);
		db.openWritableDatabase();
		db.insertTouchIntentShortcut("Notes", launch.toString(), launch.toUri(0), slot);
		db.close();
	}

	private Intent nextStartedActivity() throws InterruptedException {
		// Polls up to 200 × 10 ms, as the launch may come from another thread; returns null when
		// time runs out.
		for (int i = 0; i < 200; i++) {
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void buttonTapOpensThePanelWhoseFavouriteLaunchesItsApp() throws Exception {
		addFavourite(app, 4);
		startService();
		assertTrue(overlays().contains(service.floatationView));

		tap();
		// The panel opens only once the double-tap timeout passes with no second tap.
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 10);
		assertTrue(service.menuDialog.isShowing());
		// The button's window is removed while the panel shows and re-added when it closes.
		assertFalse(overlays().contains(service.floatationView));

		panel(R.id.favoritesButton).performClick();
		assertEquals(View.VISIBLE, panel(R.id.favoritesLayout).getVisibility());
		// Slot 4 from addFavourite is the fifth image: slots count from 0, image ids from 1.
		panel(R.id.favoritesImage5).performClick();

		Intent started = nextStartedActivity();
		assertNotNull(started);
		assertEquals(NOTES, started.getComponent());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.menuDialog.isShowing());
		assertTrue(overlays().contains(service.floatationView));
	}

	@Test
	public void soundInTheDevicesPageSwitchesToSilent() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		startService();
		// Called before panel(), which reads menuDialog, in the tests that never tap the button.
		service.checkUpdate();

		panel(R.id.deviceButton).performClick();
		assertEquals(View.VISIBLE, panel(R.id.devicesLayout).getVisibility());
		panel(R.id.soundImage).performClick();

		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// The mute image shows that the ringer is now silent.
		assertEquals(View.VISIBLE, panel(R.id.muteImage).getVisibility());
	}

	@Test
	public void longPressHidesTheButtonToANotificationThatRestoresIt() throws Exception {
		startService();
		touch(MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis());
		// Holding past the long-press and tap timeouts together counts as a long press.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 10);

		assertFalse(overlays().contains(service.floatationView));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification hidden = shadowOf(nm).getNotification(R.string.assistive_touch_settings);
		assertNotNull(hidden);
		// the panel's closing broadcast does not bring it back while hidden
		app.sendBroadcast(new Intent("action.onequick.show.iphone.window"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(overlays().contains(service.floatationView));

		// Sending the notification's PendingIntent re-adds the button and cancels the
		// notification.
		hidden.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(overlays().contains(service.floatationView));
		assertNull(shadowOf(nm).getNotification(R.string.assistive_touch_settings));
	}

	@Test
	public void doubleTapOpensRecentApps() {
		final int[] toggles = { 0 };
		// A fake status bar binder counts toggleRecentApps calls through the older interface
		// below.
		ShadowServiceManager.addBinderService(Context.STATUS_BAR_SERVICE, OldStatusBarService.class, new OldStatusBarService() {
			public void toggleRecentApps() {
				toggles[0]++;
			}

			public IBinder asBinder() {
				return null;
			}
		});
		startService();

		tap();
		// The second tap comes 100 ms after the first, inside the double-tap timeout.
		ShadowLooper.idleMainLooper(100);
		tap();
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 10);

		// One toggle and no panel: a double tap replaces the single-tap action.
		assertEquals(1, toggles[0]);
		assertFalse(service.menuDialog.isShowing());
	}

	@Test
	public void ringingClosesThePanel() {
		startService();
		service.checkUpdate();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(service.menuDialog.isShowing());
		// Closing the panel on a ringing call brings the button back.
		assertTrue(overlays().contains(service.floatationView));
	}

	@Test
	public void homeShowsTheHomeScreenOrSaysItCannot() {
		startService();
		service.checkUpdate();
		panel(R.id.homeButton).performClick();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		// Now no activity matches the home intent, so the start fails and the service shows a
		// toast instead.
		shadowOf(app).checkActivities(true);
		service.checkUpdate();
		panel(R.id.homeButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowToast.getLatestToast());
	}
}

/**
 * The status bar service as the releases the app targets have it (API 22: toggleRecentApps on the service,
 * reached through the Stub's asInterface); API 35's IStatusBarService no longer has toggleRecentApps.
 */
interface OldStatusBarService extends IInterface {
	void toggleRecentApps();

	class Stub {
		public static IInterface asInterface(IBinder binder) {
			// Returns the local object registered under this interface's canonical name, or null
			// if the binder holds none.
			return binder.queryLocalInterface(OldStatusBarService.class.getCanonicalName());
		}
	}
}
