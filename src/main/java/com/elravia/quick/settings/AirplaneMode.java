/*
 * Reads and flips the system airplane-mode setting, and builds a settings page for the
 * airplane-mode screen. toggle reads the current value through isEnabled, writes the inverse and
 * then broadcasts the change. The state methods are static; getSettingsPage is reached through the
 * lazily created singleton.
 */
package com.elravia.quick.settings;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.elravia.quick.QuickApplication;

import java.util.ArrayList;
import java.util.List;

public final class AirplaneMode {
	static AirplaneMode instance = null;
	
	public static AirplaneMode getInstance(){
		if(instance == null){
			instance = new AirplaneMode();
		}
		return instance;
	}

	public static void toggle() {
		boolean isOn = isEnabled();

		// Writes 0 when the mode is currently on and 1 when it is off, so the stored flag is
		// inverted.
		Settings.System.putInt(
				QuickApplication.app.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, isOn ? 0 : 1);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		// The extra carries the new state, which is the inverse of the value read above.
		intent.putExtra("state", !isOn);
		QuickApplication.app.sendBroadcast(intent);
	}

	public static boolean isEnabled() {
		if (Build.VERSION.SDK_INT >= 17) {
			// A missing setting reads as the default 0, so the result is true only for a stored 1.
			return (Settings.System.getInt(
					QuickApplication.app.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1);
		} else {
			return (Settings.System.getInt(
					QuickApplication.app.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1);
		}
	}
	
	/**
	 * Builds a one-intent settings page. The new-task flag is added only when newTask is set.
	 */
	public final SettingsPage getSettingsPage(boolean newTask) {
		Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		List<Intent> intents = new ArrayList<Intent>();
		intents.add(intent);
		return new SettingsPage(intents, getClass().getName());
	}
}
