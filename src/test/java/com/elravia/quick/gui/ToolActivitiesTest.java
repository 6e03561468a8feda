package com.elravia.quick.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.FileItem;
import com.elravia.quick.image2.ActionDispatcher;
import com.elravia.quick.settings.ScreenLockMode;
import com.elravia.quick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The flashlight, file browser, clean master and lock screens, started as the actions start them. */
@RunWith(RobolectricTestRunner.class)
public class ToolActivitiesTest {
	private final Application app = RuntimeEnvironment.getApplication();


	/**
	 * Builds an action item (kind 3) whose flags carry the action id, and returns the activity
	 * that the dispatcher started, or null if it started none.
	 */
	private Intent startedByAction(int flags) {
		AppInfo appInfo = new AppInfo();
		appInfo.kind = 3;
		appInfo.flags = flags;
		ActionDispatcher.handleAction(appInfo, null, app, new Handler(Looper.getMainLooper()));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void flashlightSwitchesTheTorch() {
		ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class,
				startedByAction(30)).setup();
		FlashlightActivity activity = controller.get();
		// Reads private fields by name, so renaming flashlightController or camera breaks this
		// line.
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "flashlightController"), "camera");

		activity.findViewById(R.id.backgroundShape).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		activity.findViewById(R.id.backgroundShape).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertFalse(shadowOf(camera).isPreviewing());
		// A third click turns the torch back on, so the pause below happens with the torch lit.
		activity.findViewById(R.id.backgroundShape).performClick();
		// Lets posted work and animations run before pausing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		controller.pause();
		// Pausing must release the camera even while the torch is on.
		assertTrue(shadowOf(camera).isReleased());

		// back on the screen the torch is off, and so the circle is small again under the action bar
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.getActionBar().isShowing());
		// Scale must be exactly 1; the delta is 0.
		assertEquals(1f, activity.findViewById(R.id.backgroundShape).getScaleX(), 0f);
	}

	@Test
	public void fileBrowserListsAFolderAndOpensAFileByType() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "notes");
		// mkdirs creates both notes and notes/old.
		new File(folder, "old").mkdirs();
		Files.write(new File(folder, "a.txt").toPath(), "text".getBytes());
		ActionDispatcher.openFile(app, folder.getPath(), null);
		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.filesListView);

		// The up row comes first, then the folder's entries in the order the browser lists them.
		assertEquals("[.., a.txt, old]", rows(list).toString());
		// Position 1 is a.txt, because position 0 is the up row.
		list.performItemClick(null, 1, 1);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(folder, "a.txt")), view.getData());
		// The type comes from the .txt extension.
		assertEquals("text/plain", view.getType());

		// back from the opened file goes up one level, to the storage root (no "up" row)
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(rows(list).contains(folder.getName()));
		assertFalse(rows(list).contains(".."));
	}

	@Test
	public void fileBrowserStartedOutsideTheStorageGoesUpToTheFileSystemRootThenCloses() throws Exception {
		ActionDispatcher.openFile(app, Files.createTempDirectory("picked").toString(), null);
		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.filesListView);

		// Tapping row 0, the up row, climbs one level. The cap of 20 keeps a broken climb from
		// looping forever.
		for (int i = 0; i < 20 && rows(list).contains(".."); i++) {
			list.performItemClick(null, 0, 0);
		}
		assertFalse(rows(list).contains(".."));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With no up row left, back closes the browser.
		assertTrue(activity.isFinishing());
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			FileItem item = (FileItem) list.getAdapter().getItem(i);
			rows.add(item.type == FileItem.TYPE_UP ? ".." : item.file.getName());
		}
		return rows;
	}

	@Test
	public void cleanMasterSendsItsCommandsToTheRootShellAndEnds() throws Exception {
		// The root shell run in tests appends each command it gets to commands.log in
		// QUICK_SU_DIR.
		File log = new File(System.getenv("QUICK_SU_DIR"), "commands.log");
		// Both files are deleted so the log holds only this run's commands and no leftover
		// "refuse" file affects the run.
		new File(System.getenv("QUICK_SU_DIR"), "refuse").delete();
		log.delete();
		PackageInfo idle = new PackageInfo();
		idle.packageName = "com.example.idle";
		idle.applicationInfo = new android.content.pm.ApplicationInfo();
		idle.applicationInfo.packageName = idle.packageName;
		shadowOf(app.getPackageManager()).installPackage(idle);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				idle.packageName, 1234, new String[] { idle.packageName });
		// Background importance is what puts this process on the list to force-stop.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));

		CleanMasterActivity activity = Robolectric.buildActivity(CleanMasterActivity.class, startedByAction(32)).setup().get();
		// The work runs off the main thread, so the loop both sleeps and drains the main looper:
		// at most 250 × 20 ms, about 5 s.
		for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}

		assertTrue(activity.isFinishing());
		List<String> commands = Files.readAllLines(log.toPath());
		// Order matters: caches are dropped with 3 and the value reset to 0 before any package is
		// stopped, and the package name is single-quoted.
		assertEquals("echo 3 > /proc/sys/vm/drop_caches", commands.get(0));
		assertEquals("echo 0 > /proc/sys/vm/drop_caches", commands.get(1));
		assertEquals("am force-stop 'com.example.idle'", commands.get(2));
	}

	@Test
	public void lockPageOpensTheLockScreenWhichLocksAsAdmin() {
		ScreenLockMode lockMode = ScreenLockMode.getInstance(app);
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(lockMode.getAdminComponent());
		// The page is handed over through a static field before create. The test checks below that
		// it is cleared afterwards.
		SystemSettingsActivity.settingsPage = lockMode.getSettingsPage(true);

		SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).create().get();
		Intent lockIntent = shadowOf(settings).getNextStartedActivity();
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, lockIntent).create().get();

		assertTrue(settings.isFinishing());
		// Both screens finish on their own once the lock is done.
		assertTrue(lock.isFinishing());
		assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
		assertNull(SystemSettingsActivity.settingsPage);
	}
}
