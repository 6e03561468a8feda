package com.elravia.quick;

import android.app.Application;
import android.preference.PreferenceManager;

import com.app.event.EventManager;
import com.elravia.quick.control.RootShell;
import com.elravia.quick.crash.CrashHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The static app handle is set in onCreate, which runs before any activity or service of the
 * process.
 */
public class QuickApplication extends Application {

	public static QuickApplication app;
	/** When the first of the services started; set once by the services. */
	public static long startTime;
	/** Packages in front of which the side bar hides (preference AppFilter). */
	public static Map<String, String> mAppFilterMap = new HashMap<String, String>();
	/**
	 * The floating window's setting rows in their default order: 100 is the header, the rows
	 * sorted after 101 are hidden.
	 */
	public static final int[] IDS = { 100, 1, 2, 6, 13, 14, 5, 9, 10, 3, 7, 4, 12, 8, 11, 101 };
	private RootShell controlManager;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		EventManager.initFiles(this, "event", "counter");
		// From here on, an uncaught exception on any thread goes to CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
	}

	/** True on screens at least 600dp wide in their shorter side. */
	public boolean isLargeScreen() {
		// Using the shorter side gives the same answer in both orientations.
		return getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/** The root shell that the root commands run through, started on first use. */
	public synchronized RootShell getControlManager() {
		// Synchronized, so two threads asking at once still get one shared shell.
		if (controlManager == null) {
			controlManager = new RootShell();
		}
		return controlManager;
	}

	/** Remembers that a list crashed on an adapter changed behind its back. */
	public void saveIllegalStateException() {
		// commit() writes synchronously, so the flag is stored even if the process dies right
		// after.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean("IllegalStateException", true).commit();
	}
}
