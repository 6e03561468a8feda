/*
 * Reads and writes the screen brightness and its automatic mode through system settings, and
 * converts between a 0 to 100 percent scale and raw brightness values. The static range fields
 * drive the conversions. The constructor can replace minBrightness with a platform dim constant
 * found by reflection, so conversions may give different numbers before and after the first
 * getInstance call.
 */
package com.elravia.quick.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.elravia.quick.QuickApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class BrightnessMode {
	public static int maxBrightness = 255;
	public static int minBrightness = 20;
	/**
	 * Field initializers run in text order, so brightnessRange starts at 255 - 20 = 235.
	 */
	public static int rangeMax = maxBrightness;
	private static int brightnessRange = BrightnessMode.rangeMax - BrightnessMode.minBrightness;
	
	private final String tag = "BrightnessMode";
	
	public static int dimBrightness = 20;
	
	private PowerManager powerManager;
	/**
	 * Looked up by reflection; it stays null when PowerManager has no such method.
	 */
	private Method setBacklightMethod;
	private Field dimField;

	static BrightnessMode instance = null;

	public static BrightnessMode getInstance() {
		if(instance == null){
			instance = new BrightnessMode();
		}
		return instance;
	}
	
	public BrightnessMode() {
		powerManager = (PowerManager) QuickApplication.app.getSystemService(Context.POWER_SERVICE);

		try {
			this.setBacklightMethod = this.powerManager.getClass().getMethod("setBacklightBrightness",
															new Class[] { Integer.TYPE });
		} catch (Exception e) {
			this.setBacklightMethod = null;
			Log.e(this.tag, "BrightnessMode", e);
		}

		try {
			// If the android.os.Power class or field is missing, the empty catch below keeps the
			// default minimum of 20 and the range of 235.
			this.dimField = Class.forName("android.os.Power").getField("BRIGHTNESS_DIM");
			this.dimField.setAccessible(true);
			dimBrightness = ((Integer) this.dimField.get(Class.forName("android.os.Power"))).intValue();
			BrightnessMode.minBrightness = dimBrightness;
			// The range is recomputed here because the static initializer already used the old
			// minimum.
			BrightnessMode.brightnessRange = BrightnessMode.rangeMax - BrightnessMode.minBrightness;
		} catch (Exception e) {
		}
	}

	public final int getBrightness() {
		try {
			// Returns 0 when no PowerManager was obtained or when the setting cannot be read.
			if (powerManager != null) {
				return android.provider.Settings.System.getInt(
						QuickApplication.app.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	public static void setBrightness(final int brightness) {
		final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Settings.System.putInt(
				QuickApplication.app.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 
				brightness);
		// Tells observers registered on the brightness URI about the new value.
		QuickApplication.app.getContentResolver().notifyChange(brightnessUri, null);
	}
	
	public final SettingsPage getSettingsPage(boolean newTask) {
		Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		List<Intent> intents = new ArrayList<Intent>();
		intents.add(intent);
		return new SettingsPage(intents, getClass().getName());
	}

	public static void setAutoMode(boolean enabled) {
		if (enabled) {
			Settings.System.putInt(
					QuickApplication.app.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			Settings.System.putInt(
					QuickApplication.app.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
	}

	public static boolean isAutoMode() {
		boolean autoFlag = false;
		try {
			autoFlag = android.provider.Settings.System.getInt(
					QuickApplication.app.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return autoFlag;
	}

	public static int percentToBrightness(int percent){
		// Integer math with no clamping; with the defaults, 50 gives 20 + 235 * 50 / 100 = 137, 0
		// gives 20 and 100 gives 255.
		return (minBrightness + brightnessRange * percent / 100);
	}
	
	public static int brightnessToPercent(int brightness){
		// Division truncates toward zero, so 137 maps back to 11700 / 235 = 49 rather than 50, and
		// values below the minimum give negative percents.
		return (brightness - minBrightness) * 100 / brightnessRange;
	}
}
