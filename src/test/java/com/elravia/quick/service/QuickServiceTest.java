package com.elravia.quick.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elravia.quick.QuickConfig;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.model.MenuEntry;
import com.elravia.quick.settings.WifiSettings;
import com.elravia.quick.shortcut.ShortcutDatabase;
import com.elravia.stub.StandInServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class QuickServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Polls up to 500 times, 10 ms apart, so about 5 s at most. It idles the main looper each
	 * round so that results posted from worker threads get delivered. On timeout it returns
	 * silently, and the assertion that follows reports the failure.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * A view counts as on screen only while it is attached through the window manager, as the
	 * overlay is.
	 */
	private boolean onScreen(View view) {
		return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)))
				.getViews().contains(view);
	}

	/**
	 * Down time and event time are the same instant, and meta state is 0.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Replaces the whole task list with one task whose top activity is packageName + ".Main".
	 */
	private static void setTopTask(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}

	@Test
	public void buttonOpensTheSlotsAndRowsAndSlotsLaunch() throws Exception {
		ShortcutDatabase database = new ShortcutDatabase(app);
		database.openWritableDatabase();
		database.insertQuickIntentShortcut("Daily", app.getPackageName(),
				new Intent().setClassName(app, "com.elravia.quick.gui.DailyActivity").toUri(0), 0);
		database.insertQuickWidget(1, 1);
		database.close();
		// Wifi starts off so that the row click and the slot click each have to turn it on.
		WifiSettings.getInstance().setWifiEnabled(false);
		ServiceController<QuickService> controller = Robolectric.buildService(QuickService.class).create().startCommand(0, 1);
		final QuickService service = controller.get();
		assertTrue(onScreen(service.floatationView));

		View button = service.floatationView.findViewById(R.id.floatationLinearLayout);
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		touch(button, MotionEvent.ACTION_UP, 10, 10);
		// Slot tags and settings rows fill in asynchronously, so both are awaited before anything
		// is read.
		await(() -> service.quickListLayout.findViewById(R.id.quickImage2).getTag() != null
				&& service.settingsLayout.getChildCount() > 0);

		assertTrue(service.floatationDialog.isShowing());
		assertFalse(onScreen(service.floatationView));
		// All 12 slot ids must exist in the layout, filled or not.
		assertEquals(12, Arrays.stream(service.quickImageIds).filter(id -> service.quickListLayout.findViewById(id) != null).count());
		// Slot 1 holds the intent shortcut inserted above, slot 2 the widget, and slot 3 nothing,
		// so its tag stays null.
		assertEquals(1, ((AppInfo) service.quickListLayout.findViewById(R.id.quickImage1).getTag()).kind);
		assertEquals(null, service.quickListLayout.findViewById(R.id.quickImage3).getTag());
		assertEquals(app.getString(R.string.quick_settings),
				((TextView) service.settingsLayout.findViewById(R.id.title)).getText().toString());
		// Counts the entries before id 101. The loop assumes id 101 is in menuItems; without it,
		// get() throws.
		int shown = 0;
		while (((MenuEntry) service.menuItems.get(shown)).getId() != 101) {
			shown++;
		}
		// Each menu entry takes two child views, so entry i sits at child 2 * i.
		final int rowViews = 2 * shown;
		await(() -> service.settingsLayout.getChildCount() == rowViews);
		assertEquals(rowViews, service.settingsLayout.getChildCount());
		for (int row = 1; row <= 3; row++) {
			assertEquals(((MenuEntry) service.menuItems.get(row)).getTitle(), ((TextView) service.settingsLayout
					.getChildAt(2 * row).findViewById(R.id.title_view)).getText().toString());
		}
		// Child 2 is menuItems[1]. Its right-hand part switches wifi.
		service.settingsLayout.getChildAt(2).findViewById(R.id.clicable_right).performClick();
		assertEquals(WifiManager.WIFI_STATE_ENABLED, WifiSettings.getInstance().getWifiState());

		// Turned off again, so the slot 2 click below has to switch it on by itself.
		WifiSettings.getInstance().setWifiEnabled(false);
		service.quickListLayout.findViewById(R.id.quickImage2).performClick();
		assertEquals(WifiManager.WIFI_STATE_ENABLED, WifiSettings.getInstance().getWifiState());
		// Reopening reloads the slots, so slot 1's tag is awaited again before the click.
		service.showDialog();
		await(() -> service.quickListLayout.findViewById(R.id.quickImage1).getTag() != null);
		service.quickListLayout.findViewById(R.id.quickImage1).performClick();
		// The launch is awaited rather than read at once.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		// Launching a slot closes the dialog and puts the button back.
		assertFalse(service.floatationDialog.isShowing());
		assertTrue(onScreen(service.floatationView));

		controller.destroy();
		// Destroying the service removes the overlay.
		assertFalse(onScreen(service.floatationView));
	}

	@Test
	public void dragMovesTheButtonAndSavesItsPlaceInDp() {
		QuickService service = Robolectric.buildService(QuickService.class).create().get();
		View button = service.floatationView.findViewById(R.id.floatationLinearLayout);

		// The drag ends at (200, 300). The in-between move only has to count as movement, not a
		// tap.
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		touch(button, MotionEvent.ACTION_MOVE, 120, 160);
		touch(button, MotionEvent.ACTION_MOVE, 200, 300);
		touch(button, MotionEvent.ACTION_UP, 200, 300);

		float density = app.getResources().getDisplayMetrics().density;
		int width = app.getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams params = QuickService.layoutParams;
		// x is measured from the right edge to the button's centre. With widthPixels 480 and width
		// 60: 480 - 200 - 30 = 250.
		assertEquals(width - 200 - params.width / 2, params.x);
		assertEquals(300 - params.height, params.y);
		// Stored in dp and truncated: x 250 at density 1.5 saves 166.
		assertEquals((int) (params.x / density), preferences.getInt("FloatationX", -1));
		assertEquals((int) (params.y / density), preferences.getInt("FloatationY", -1));
		// A drag never opens the dialog.
		assertFalse(service.floatationDialog.isShowing());
	}

	@Test
	public void infoTextShowsTheChosenFigure() throws Exception {
		QuickService service = Robolectric.buildService(QuickService.class).create().get();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 512L * 1024 * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		// Content 2 shows free memory in formatFileSize form, here 512 MB.
		QuickConfig.floatationContent = 2;
		service.statusTask.run();
		assertEquals(Formatter.formatFileSize(app, memory.availMem), service.statusText.getText().toString());

		QuickConfig.floatationContent = 3;
		service.statusTask.run();
		// The first CPU reading is only checked for shape, a number followed by %.
		assertTrue(service.statusText.getText().toString(), service.statusText.getText().toString().matches("[0-9.,]+%"));
		// Every core busy until the next read: the CPU figure is the busy share, near 100%.
		long end = System.currentTimeMillis() + 400;
		// One spinner per "cpuN" line of /proc/stat, so one per core. The test reads the host's
		// /proc, so it needs a Linux host.
		Thread[] spinners = new Thread[(int) Files.lines(Paths.get("/proc/stat")).filter(line -> line.matches("cpu\\d+ .*")).count()];
		for (int i = 0; i < spinners.length; i++) {
			(spinners[i] = new Thread(() -> { while (System.currentTimeMillis() < end) { } })).start();
		}
		for (Thread spinner : spinners) {
			spinner.join();
		}
		service.statusTask.run();
		String cpu = service.statusText.getText().toString();
		// 50 rather than 100 leaves room for the spinners stopping before the read and for
		// scheduling.
		assertTrue(cpu, Float.parseFloat(cpu.replace("%", "")) > 50);

		// The load average is sampled before and after the run, since it may change in between.
		// The shown figure must equal one of the two.
		String before = new String(Files.readAllBytes(Paths.get("/proc/loadavg"))).split(" ")[0];
		QuickConfig.floatationContent = 4;
		service.statusTask.run();
		String after = new String(Files.readAllBytes(Paths.get("/proc/loadavg"))).split(" ")[0];
		String shown = service.statusText.getText().toString();
		assertTrue(shown, Float.parseFloat(shown) == Float.parseFloat(before) || Float.parseFloat(shown) == Float.parseFloat(after));
	}

	@Test
	public void floatSpeedRefreshKeepsOneLoopShowingBytesPerSecond() {
		// The baseline byte count is set before the service starts, so the first sample reads
		// 1000000.
		ShadowTrafficStats.setTotalRxBytes(1000000);
		preferences.edit().putBoolean("FloatSpeed", true).commit();
		QuickService service = Robolectric.buildService(QuickService.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A refresh broadcast on top of the running loop must leave a single loop.
		app.sendBroadcast(new Intent("action.onequick.REFRESH_SPEED_FLOAT"));
		shadowOf(Looper.getMainLooper()).idle();

		// 150 KB in the 1.5 s until the next run.
		ShadowTrafficStats.setTotalRxBytes(1000000 + 150 * 1024);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// 150 * 1024 bytes over 1.5 s is 102400 B/s, shown as "100.0K/s".
		assertEquals("100.0K/s", service.statusText.getText().toString());
	}

	@Test
	public void desktopOnlyModeHidesTheButtonOverOtherApps() {
		// Registers a home activity so the service can tell which package is the launcher.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.launcher";
		launcher.activityInfo.name = "com.example.launcher.Home";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
		// Window type 0 shows the button only while the launcher is in front.
		preferences.edit().putInt(QuickConfig.KEY_FLOATATION_WINDOW_TYPE, 0).commit();
		QuickService service = Robolectric.buildService(QuickService.class).create().get();

		setTopTask("com.example.app");
		service.statusTask.run();
		assertFalse(onScreen(service.floatationView));

		setTopTask("com.example.launcher");
		service.statusTask.run();
		assertTrue(onScreen(service.floatationView));

		// Set on the QuickConfig static, which statusTask reads without going through preferences.
		// Type 1 shows the button over any app.
		QuickConfig.floatationWindowType = 1;
		setTopTask("com.example.app");
		service.statusTask.run();
		assertTrue(onScreen(service.floatationView));
	}

	/**
	 * The "zh" qualifier makes the city name come back in Chinese.
	 */
	@Test
	@Config(qualifiers = "zh")
	public void weatherPageShowsTheSavedCitysForecast() throws Exception {
		// Started before the service so the first weather request reaches it. It is stopped in
		// finally so later tests never see it.
		StandInServer server = StandInServer.start();
		try {
			final QuickService service = Robolectric.buildService(QuickService.class).create().get();
			service.showDialog();
			final TextView city = (TextView) service.dialogView.findViewById(R.id.weatherName);
			await(() -> city.getText().length() > 0);

			assertEquals("上海", city.getText().toString());
			assertTrue(service.weatherContainer.getChildCount() > 4);
		} finally {
			server.stop();
		}
	}
}
