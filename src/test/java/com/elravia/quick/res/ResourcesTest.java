package com.elravia.quick.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.RingerModeDialog;
import com.elravia.quick.gui.fragment.NotifierSettingsFragment;
import com.elravia.quick.gui.tablet.QuickTabletManagerFragment;
import com.elravia.quick.receiver.LockDeviceAdminReceiver;
import com.elravia.quick.settings.DisplaySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;

/** Resources of each kind, resolved through the code that uses them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void timeoutLabelsFormatTheirNumbers() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 45000);
        assertTrue(DisplaySettings.getScreenTimeoutText().contains("45"));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        assertTrue(DisplaySettings.getScreenTimeoutText().contains("10"));
    }

    @Test
    public void dimDialogDimsWhatIsBehind() {
        RingerModeDialog dialog = new RingerModeDialog(app);
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
    }

    @Test
    public void settingsScreensOfferTheAddItemOfTheMenu() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(host);
        new NotifierSettingsFragment().onCreateOptionsMenu(menu, host.getMenuInflater());
        assertNotNull(menu.findItem(R.id.menu_add));
    }

    @Test
    public void deviceAdminPolicyAsksForForceLockOnly() throws Exception {
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(
                new ComponentName(app, LockDeviceAdminReceiver.class), PackageManager.GET_META_DATA);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = receiver;
        DeviceAdminInfo admin = new DeviceAdminInfo(app, info);
        assertTrue(admin.usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
        assertEquals(false, admin.usesPolicy(DeviceAdminInfo.USES_POLICY_WIPE_DATA));
    }

    @Test
    public void shareSendsTheAppPictureFromTheAssets() {
        QuickActivity home = Robolectric.buildActivity(QuickActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((QuickTabletManagerFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).shareApp(app);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/onetoucher.png");
        assertTrue(picture.length() > 0);
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
    }
}
