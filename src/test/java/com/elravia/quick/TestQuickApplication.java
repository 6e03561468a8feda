package com.elravia.quick;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application of every test (Robolectric finds it by its name). Each test gets a new
 * application, while the app's singletons keep the context and services of the one that made
 * them: they are forgotten first. External storage is mounted, as on a device with a card.
 */
public class TestQuickApplication extends QuickApplication {

    /**
     * Each class here keeps its singleton in a static field named "instance". Renaming a class or
     * that field makes onCreate throw, and then every test fails at start.
     */
    private static final String[] SINGLETONS = { "settings.AirplaneMode", "settings.AutoRotateMode",
            "settings.BluetoothMode", "settings.BrightnessMode", "settings.DisplaySettings", "settings.GpsMode",
            "settings.MobileDataMode", "settings.ScreenLockMode", "settings.SoundMode", "settings.SyncSettings",
            "settings.TetherSettings", "settings.WifiSettings", "control.MediaButtonHelper",
            "control.CommandDispatcher", "control.CallbackHolder", "gui.dialog.HideCallbackHolder" };

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            for (String name : SINGLETONS) {
                ReflectionHelpers.setStaticField(Class.forName("com.elravia.quick." + name), "instance", null);
            }
            // Helpers left open by the previous application are closed before they are dropped, so
            // this application opens its own.
            Class<?> databases = Class.forName("com.elravia.quick.shortcut.ShortcutDbManager");
            for (String name : new String[] { "helper", "syncHelper" }) {
                SQLiteOpenHelper helper = ReflectionHelpers.getStaticField(databases, name);
                if (helper != null) {
                    helper.close();
                    ReflectionHelpers.setStaticField(databases, name, null);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The reset runs before super.onCreate, so whatever the app builds at start is made with
        // this application.
        super.onCreate();
    }
}
