package com.elravia.quick.settings;

import com.elravia.quick.control.MediaButtonHelper;

import java.lang.reflect.Field;

/** The toggles are singletons that keep the system services of the test that made them: a test that uses them forgets them. */
public final class SettingsSingletons {
	public static void forget() throws Exception {
		WifiSettings.instance = null;
		TetherSettings.instance = null;
		SyncSettings.instance = null;
		BrightnessMode.instance = null;
		AutoRotateMode.instance = null;
		Field mediaButtons = MediaButtonHelper.class.getDeclaredField("instance");
		mediaButtons.setAccessible(true);
		mediaButtons.set(null, null);
	}
}
