package com.elravia.quick.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.SideBarDialog;
import com.elravia.quick.gui.dialog.SideFlowDialog;
import com.elravia.quick.gui.fragment.AppsFilterFragment;
import com.elravia.quick.gui.fragment.SideBarSettingsFragment;
import com.elravia.quick.shortcut.ShortcutDatabase;

import com.elravia.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SideBarServiceTest {

	/**
	 * NOTES has a side shortcut; GAME serves as the app to filter.
	 */
	private static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.Main");
	private static final ComponentName GAME = new ComponentName("com.example.game", "com.example.game.Main");

	private Application app;
	private SideBarService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Registered as launcher activities so package manager queries find both.
		for (ComponentName component : new ComponentName[] { NOTES, GAME }) {
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, launcher);
		}
		ShortcutDatabase database = new ShortcutDatabase(app);
		database.openWritableDatabase();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(NOTES);
		database.insertSideIntentShortcut("Notes", launch.toString(), launch.toUri(0), 1);
		// These statics are set directly, so every test starts with side 0 and bar type 0 whatever
		// the previous test left.
		AppSettings.barSide = 0;
		AppSettings.barSideType = 0;
	}

	@After
	public void tearDown() {
		// Every test must call start(), or service is null here.
		service.onDestroy();
	}

	private SideBarService start(Intent intent) {
		// startCommand is needed besides create for the start extra to be read.
		service = Robolectric.buildService(SideBarService.class, intent).create().startCommand(0, 1).get();
		idle();
		return service;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void inFront(ComponentName component) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = component;
		ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setTasks(Collections.singletonList(task));
	}

	/** Runs the main looper until the loader, icon or launch threads have done their part. */
	private static <T> T await(Callable<T> result) throws Exception {
		// Up to 250 rounds of 20 ms, about 5 s. Null and FALSE both mean not yet. On timeout the
		// last result is returned, so the caller's assertion fails.
		for (int i = 0; i < 250; i++) {
			T value = result.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
			idle();
		}
		return result.call();
	}

	private void touch(View strip, int action, float x) {
		// Down time is 0 and y is fixed at 100; only x matters to the strip.
		strip.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	private boolean stripShown() {
		// The strip must be both attached and visible; either one alone does not count.
		return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().contains(service.hiddenView)
				&& service.hiddenView.isShown();
	}

	@Test
	public void swipeFromTheStripOpensTheBarWhoseShortcutLaunchesItsApp() throws Exception {
		// offline: opening the bar sends no usage report
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(new Intent());
		View strip = service.hiddenView;
		assertTrue(stripShown());

		// Going down at x 2 and moving to 80 is the swipe that opens the bar.
		touch(strip, MotionEvent.ACTION_DOWN, 2);
		touch(strip, MotionEvent.ACTION_MOVE, 80);
		touch(strip, MotionEvent.ACTION_UP, 80);
		final Dialog bar = ShadowDialog.getLatestDialog();
		assertTrue(bar instanceof SideBarDialog);
		assertTrue(bar.isShowing());
		final ViewGroup rows = (ViewGroup) bar.findViewById(R.id.sideBarItemsLayout);
		// Rows are loaded off the main thread.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() == 1;
			}
		});
		// Asserted again because await gives up without failing.
		assertEquals(1, rows.getChildCount());

		rows.getChildAt(0).performClick();
		Intent started = await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(app).getNextStartedActivity();
			}
		});
		assertEquals(NOTES.getPackageName(), started.getComponent().getPackageName());
		// Launching closes the bar and leaves the strip in place.
		assertFalse(bar.isShowing());
		assertTrue(stripShown());
	}

	@Test
	public void openingTheBarOnlineSendsTheInfoReportAndRecordsItsAnswer() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			start(new Intent());
			touch(service.hiddenView, MotionEvent.ACTION_DOWN, 2);
			// No ACTION_UP is sent; the report is awaited after the move alone.
			touch(service.hiddenView, MotionEvent.ACTION_MOVE, 80);
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
			// The flag is set once the server's answer is recorded.
			assertTrue(await(new Callable<Boolean>() {
				public Boolean call() {
					return prefs.getBoolean("updateinfodata", false);
				}
			}));
			assertEquals("info", server.reports().get(0).get("type"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aFilteredAppInFrontHidesTheStripUntilTheFilterScreenRemovesIt() throws Exception {
		// Filter entries are "package/class", joined by commas.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("AppFilter", GAME.getPackageName() + "/" + GAME.getClassName()).commit();
		inFront(GAME);
		start(new Intent());
		assertFalse(stripShown());

		QuickActivity activity = Robolectric.buildActivity(QuickActivity.class).setup().get();
		activity.showFragment(new AppsFilterFragment());
		idle();
		ListView filtered = (ListView) activity.findViewById(R.id.appsFilterListView);
		// The ListView creates child views only after it has been measured and laid out.
		filtered.measure(0, 0);
		filtered.layout(0, 0, 480, 800);
		assertEquals(1, filtered.getChildCount());
		filtered.getChildAt(0).findViewById(R.id.app_thumbnail_image).performClick();
		// Gives the service's periodic top-app check time to run and bring the strip back.
		ShadowLooper.idleMainLooper(1000);

		// An emptied filter is stored as "", not removed.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("AppFilter", null));
		assertTrue(stripShown());
		// The toast shows on removal and is gone 2.5 s later.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toastLayout).getVisibility());
		ShadowLooper.idleMainLooper(2500);
		assertEquals(View.GONE, activity.findViewById(R.id.toastLayout).getVisibility());

		// another app in front: the strip stays
		inFront(NOTES);
		ShadowLooper.idleMainLooper(1000);
		assertTrue(stripShown());
	}

	@Test
	public void anAppWhoseNameStartsAFilteredOneIsAddedWhenPicked() {
		// The stored package begins with GAME's package name. GAME is still appended, so matching
		// is on whole entries, not prefixes.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("AppFilter", "com.example.gamepro/com.example.gamepro.Main").commit();
		start(new Intent());
		QuickActivity activity = Robolectric.buildActivity(QuickActivity.class).setup().get();
		activity.showFragment(new AppsFilterFragment());
		idle();

		shadowOf(activity).clickMenuItem(R.id.menu_add);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setComponent(GAME));

		assertEquals("com.example.gamepro/com.example.gamepro.Main," + GAME.getPackageName() + "/" + GAME.getClassName(),
				PreferenceManager.getDefaultSharedPreferences(app).getString("AppFilter", null));
	}

	@Test
	public void aChangeOnTheSettingsScreenMovesTheRunningStrip() {
		start(new Intent());
		QuickActivity activity = Robolectric.buildActivity(QuickActivity.class).setup().get();
		activity.showFragment(new SideBarSettingsFragment());
		idle();

		// The radio button saves BarSide 1 and re-lays the running strip with TOP | RIGHT gravity.
		activity.findViewById(R.id.rightRadioButton).performClick();
		idle();

		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("BarSide", 0));
		assertTrue(stripShown());
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((WindowManager.LayoutParams) service.hiddenView.getLayoutParams()).gravity);
	}

	@Test
	public void theFlowOpenedByTheStartExtraPutsTheStripBackWhenItCloses() throws Exception {
		// BarSideType 1 opens the flow dialog instead of the bar.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("BarSideType", 1).commit();
		start(new Intent().putExtra(AppSettings.showSideBarKey, true));
		Dialog flow = ShadowDialog.getLatestDialog();
		assertTrue(flow instanceof SideFlowDialog);
		assertTrue(flow.isShowing());
		// The strip is removed by hand so that closing the flow has to add it back.
		service.windowManager.removeView(service.hiddenView);
		assertFalse(stripShown());

		final ListView items = (ListView) flow.findViewById(R.id.sideFlowListView);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return items.getAdapter().getCount() == 1;
			}
		});
		items.measure(0, 0);
		// Laid out so child 0 exists for performItemClick.
		items.layout(0, 0, 200, 800);
		items.performItemClick(items.getChildAt(0), 0, 0);

		assertNotNull(await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(app).getNextStartedActivity();
			}
		}));
		assertFalse(flow.isShowing());
		assertTrue(stripShown());
	}
}
