package com.elravia.quick.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.gui.NotifierActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Root commands through the su stand-in of stubs/bin, which records what it is given and runs
 * none of it.
 */
@RunWith(RobolectricTestRunner.class)
public class RootCommandTest {
	private File suDir;

	/** Runs the looper until the condition holds. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Each pass advances the looper clock 20 ms and also sleeps 20 ms of real time, because su
		// runs as a real process. The loop gives up after 250 passes, and the assert that follows
		// reports the failure.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		// A toast with a custom view keeps its text in toastText. A plain toast, or no toast,
		// falls back to the recorded text.
		return toast == null || toast.getView() == null ? ShadowToast.getTextOfLatestToast()
				: ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
	}

	/** The notifier's root slot, as its bar or a launcher shortcut starts it. */
	private static NotifierActivity startSlot(int widget) {
		Intent intent = new Intent(QuickApplication.app, NotifierActivity.class).putExtra("widgettype", widget);
		return Robolectric.buildActivity(NotifierActivity.class, intent).create().get();
	}

	@Before
	public void useTheStandIn() throws Exception {
		// Only the stand-in may answer for su here.
		assertTrue(System.getenv("PATH").startsWith(new File("stubs/bin").getAbsolutePath() + ":"));
		suDir = new File(System.getenv("QUICK_SU_DIR"));
		suDir.mkdirs();
		// A refuse marker or log left by an earlier test is removed, so each test starts allowed
		// and with no log.
		new File(suDir, "refuse").delete();
		new File(suDir, "commands.log").delete();
	}

	@Test
	public void screenshotSlotRunsThroughSuAndShowsThePath() throws Exception {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(startSlot(28));
		await(() -> preferences.getString("screencappath", null) != null);
		String screenshot = preferences.getString("screencappath", null);
		// The path toast comes only after the capture, so it is awaited separately.
		await(() -> screenshot.equals(latestToast()));
		assertEquals(screenshot, latestToast());
		assertTrue(QuickApplication.app.getControlManager().isRooted());
		List<String> commands = Files.readAllLines(new File(suDir, "commands.log").toPath());
		// The last logged command is the capture to that same path.
		assertEquals("screencap -p " + screenshot, commands.get(commands.size() - 1));
		assertEquals(1, BitmapFactory.decodeFile(screenshot).getWidth());
	}

	@Test
	public void refusedSuFailsTheCommandAndTheShellRun() throws Exception {
		new File(suDir, "refuse").createNewFile();
		startSlot(25);
		await(() -> QuickApplication.app.getString(R.string.root_fails).equals(latestToast()));
		assertEquals(QuickApplication.app.getString(R.string.root_fails), latestToast());
		assertFalse(QuickApplication.app.getControlManager().isRooted());

		ShellExecutor executor = new ShellExecutor();
		executor.init();
		executor.execute(new ShellCommand("echo 3 > /proc/sys/vm/drop_caches"));
		assertTrue(executor.hasFailed());
		// With su refused, no command reached the log, neither the slot's nor the executor's.
		assertFalse(new File(suDir, "commands.log").exists());
	}

	@Test
	public void shellExecutorRunsEachCommandInTheRootShell() {
		ShellExecutor executor = new ShellExecutor();
		executor.init();
		executor.execute(new ShellCommand("echo 3 > /proc/sys/vm/drop_caches"));
		executor.execute(new ShellCommand("am force-stop 'com.example'"));
		assertFalse(executor.hasFailed());
		assertEquals("", executor.lastCommand().getOutput());
	}
}
