package com.elravia.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elravia.quick.gui.dialog.WelcomeDialog;
import com.elravia.quick.gui.fragment.RightFragment;
import com.elravia.quick.service.BubbleTouchService;
import com.elravia.quick.service.QuickService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * The asserts pin which activity the manifest launches and which one the splash starts, so a
     * change there fails here first.
     */
    private QuickActivity startFromLauncher() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(QuickActivity.class.getName(), next.getComponent().getClassName());
        QuickActivity home = Robolectric.buildActivity(QuickActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void launcherReachesTheHomeScreenAndWelcomesOnce() {
        QuickActivity home = startFromLauncher();
        assertNotNull(home.findViewById(R.id.floatingWindowToggleButton));
        // The welcome dialog is shown on the first start.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof WelcomeDialog && welcome.isShowing());

        welcome.findViewById(R.id.floatationCloseImage).performClick();
        // Closing the welcome stores RUNNEWFIRST as false, and that is what keeps the second start
        // from showing it.
        assertFalse(prefs.getBoolean("RUNNEWFIRST", true));
        // Reset forgets the recorded dialog, so a null below means the second start showed none.
        ShadowDialog.reset();
        startFromLauncher();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeSwitchesStartAndStopTheirServicesAndWriteTheirPrefs() {
        QuickActivity home = startFromLauncher();
        // Each switch must both write its pref and start or stop its own service; both are checked
        // for each switch.
        home.findViewById(R.id.floatingWindowToggleButton).performClick();
        assertTrue(prefs.getBoolean("FloatWindowOn", false));
        assertEquals(QuickService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        home.findViewById(R.id.bubbleToggleButton).performClick();
        assertTrue(prefs.getBoolean("BubbleWindowOn", false));
        assertEquals(BubbleTouchService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second click turns the bubble off: the pref turns false and the same service is
        // stopped.
        home.findViewById(R.id.bubbleToggleButton).performClick();
        assertFalse(prefs.getBoolean("BubbleWindowOn", true));
        assertEquals(BubbleTouchService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void optionsMenuReachesTheScreensTheHomeScreenHasNoRowFor() {
        QuickActivity home = startFromLauncher();
        // The menu icon's popup is its own window, so it is counted through the window manager
        // rather than found in the view tree.
        ShadowWindowManagerImpl windows = Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        home.findViewById(R.id.menuIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, windows.getViews().size());

        // Item id 3 must lead to the status panel, shown as a RightFragment with that title.
        home.onOptionsItemSelected(new RoboMenuItem(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof RightFragment);
        assertEquals(app.getString(R.string.status_panel), home.getActionBar().getTitle().toString());
        // Back pops the panel, and the home rows are shown again.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.findViewById(R.id.floatingWindowToggleButton));
    }
}
