/*
 * Reads and writes the accelerometer auto-rotation system setting, and builds a settings page that
 * opens the display settings screen. The page builder is reached through a lazily created
 * singleton; the rotation methods are static.
 */
package com.elravia.quick.settings;

import android.content.Intent;
import android.provider.Settings;

import com.elravia.quick.QuickApplication;

import java.util.ArrayList;
import java.util.List;

public final class AutoRotateMode {
	static AutoRotateMode instance = null;
	
	public static AutoRotateMode getInstance() {
		if(instance == null){
			instance = new AutoRotateMode();
		}
		return instance;
	}
	
	public final SettingsPage getSettingsPage(boolean newTask) {
		Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		List<Intent> intents = new ArrayList<Intent>();
		intents.add(intent);
		return new SettingsPage(intents, getClass()
				.getName());
	}
	
	public static boolean isAutoRotate(){
		try {
			// No default is given, so a missing setting throws SettingNotFoundException and is
			// reported as off; any stored value other than 1 also counts as off.
			return Settings.System.getInt(
					QuickApplication.app.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION)== 1;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}
	
	public static void setAutoRotate(boolean autoFlag){
		Settings.System.putInt(QuickApplication.app.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, autoFlag ? 1 : 0);
	}
}
