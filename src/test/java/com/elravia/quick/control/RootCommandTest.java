package com.elravia.quick.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;

import com.elravia.quick.QuickApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Root commands through the su stand-in of stubs/bin, which records what it is given and runs
 * none of it.
 */
@RunWith(RobolectricTestRunner.class)
public class RootCommandTest {
	private File suDir;

	/** Answers as the dialogs and services do: a granted su runs the command through the dispatcher. */
	private static class Panel implements ControlCallback {
		volatile String screenshot;
		volatile boolean failed;

		@Override
		public void sendShellCommand(int commandId) {
			CommandDispatcher.getInstance(QuickApplication.app).sendCommand(commandId);
		}

		@Override
		public void sendSuCommand(int commandId) {
			QuickApplication.app.getControlManager().setCommand(commandId);
			QuickApplication.app.getControlManager().setCallback(this);
			CommandDispatcher.runSuCommand();
		}

		@Override
		public void rootFail() {
			failed = true;
		}

		@Override
		public void screencapCommand(String path) {
			screenshot = path;
		}
	}

	@Before
	public void useTheStandIn() throws Exception {
		// Only the stand-in may answer for su here.
		assertTrue(System.getenv("PATH").startsWith(new File("stubs/bin").getAbsolutePath() + ":"));
		suDir = new File(System.getenv("QUICK_SU_DIR"));
		suDir.mkdirs();
		new File(suDir, "refuse").delete();
		new File(suDir, "commands.log").delete();
	}

	@Test
	public void screenshotRunsThroughSuAndReachesTheCallback() throws Exception {
		Panel panel = new Panel();
		CommandDispatcher dispatcher = CommandDispatcher.getInstance(QuickApplication.app);
		dispatcher.setCallback(panel);
		// As ActionDispatcher does while the root shell has no root yet.
		dispatcher.getSuExecutor().sendSuCommand(28);
		for (int i = 0; i < 250 && panel.screenshot == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertNotNull(panel.screenshot);
		assertTrue(QuickApplication.app.getControlManager().isRooted());
		List<String> commands = Files.readAllLines(new File(suDir, "commands.log").toPath());
		assertEquals("screencap -p " + panel.screenshot, commands.get(commands.size() - 1));
		assertEquals(1, BitmapFactory.decodeFile(panel.screenshot).getWidth());
	}

	@Test
	public void refusedSuFailsTheCommandAndTheShellRun() throws Exception {
		new File(suDir, "refuse").createNewFile();
		Panel panel = new Panel();
		panel.sendSuCommand(25);
		for (int i = 0; i < 250 && !panel.failed; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(panel.failed);
		assertFalse(QuickApplication.app.getControlManager().isRooted());

		ShellExecutor executor = new ShellExecutor();
		executor.init();
		executor.execute(new ShellCommand("echo 3 > /proc/sys/vm/drop_caches"));
		assertTrue(executor.hasFailed());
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
