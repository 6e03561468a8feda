package com.elravia.quick.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elravia.quick.QuickApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs the root commands by action id through the application's root shell, and hands their
 * results to the one callback that is showing.
 */
public final class CommandDispatcher {
	private static CommandDispatcher instance;
	private final Context context;
	/**
	 * Replaced by whichever screen is showing; it is read when a delayed command runs, not when it
	 * was asked for.
	 */
	private ControlCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private CommandDispatcher(Context context) {
		// The application context, since the singleton outlives any activity that is passed in.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so two first callers cannot make two instances.
	 */
	public static synchronized CommandDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new CommandDispatcher(context);
		}
		return instance;
	}

	public void setCallback(ControlCallback callback) {
		this.callback = callback;
	}

	/**
	 * The callback that asks for root (sendSuCommand) while the root shell has none yet.
	 */
	public ControlCallback getSuExecutor() {
		return callback;
	}

	/**
	 * Writes the command of the action id to the root shell half a second later, once the panel
	 * that asked for it has closed, so that a screenshot does not show it. By then the root shell
	 * has dropped the callback of its su answer; the one set here at that time is handed on, and
	 * the echo of a screenshot command reaches it as screencapCommand.
	 */
	public void sendCommand(int commandId) {
		final String command = getCommand(commandId);
		// Unknown ids, and a missing application, drop the command without touching the shell.
		if (command == null || QuickApplication.app == null) {
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Looked up when the post runs, half a second after the request.
				RootShell shell = QuickApplication.app.getControlManager();
				// A null callback leaves the shell's current one in place.
				if (callback != null) {
					shell.setCallback(callback);
				}
				// ShellProcess turns the carriage return into the newline that ends the line.
				shell.sendCommand(command + "\r");
			}
		}, 500);
	}

	/**
	 * Asks the root shell for su. Once root is granted, the shell hands the command id set on it to
	 * its callback's sendShellCommand, which runs it through sendCommand.
	 */
	public static void runSuCommand() {
		if (QuickApplication.app != null) {
			QuickApplication.app.getControlManager().requestSu();
		}
	}

	/**
	 * The root tools: 25 reboot, 26 power off, 27 reboot into recovery, 28 screenshot. The
	 * screenshot's path is kept in the preference "screencappath", which the assistive-touch panel
	 * scans again on a long press.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getCommand(int commandId) {
		switch (commandId) {
		case 25:
			return "reboot";
		case 26:
			return "reboot -p";
		case 27:
			return "reboot recovery";
		case 28:
			File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
			// Does nothing when the folder exists already.
			dir.mkdirs();
			// Named to the second, so two screenshots taken in the same second share one path.
			String path = new File(dir, "Screenshot_"
					+ new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".png").getPath();
			// commit writes synchronously, so the path is stored before the command is queued.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("screencappath", path).commit();
			return "screencap -p " + path;
		default:
			return null;
		}
	}
}
