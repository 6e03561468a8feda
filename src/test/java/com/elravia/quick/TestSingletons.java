package com.elravia.quick;

import java.lang.reflect.Field;

/**
 * Test helper: the settings singletons keep the system services of the application that made
 * them, and Robolectric gives each test a new application; a test that made them forgets them.
 */
public final class TestSingletons {

    private TestSingletons() {
    }

    public static void forget() throws Exception {
        String[] names = { "settings.AirplaneMode", "settings.AutoRotateMode", "settings.BluetoothMode",
                "settings.BrightnessMode", "settings.MobileDataMode", "settings.TetherSettings",
                "settings.WifiSettings", "control.MediaButtonHelper" };
        for (String name : names) {
            Field field = Class.forName("com.elravia.quick." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
