package com.elravia.quick.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.elravia.quick.R;
import com.elravia.quick.adapter.AppListAdapter;
import com.elravia.quick.adapter.RecentAppItem;
import com.elravia.quick.gui.dialog.AppListDialog;
import com.elravia.quick.gui.dialog.BarDialogStyleOne;
import com.elravia.quick.gui.dialog.BottomBarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BottomBarServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();


    private View startAndFindStrip() {
        Robolectric.buildService(BottomBarService.class).create().startCommand(0, 1);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The service adds exactly one window, the touch strip.
        assertEquals(1, views.size());
        return views.get(0);
    }

    private static void swipeUp(View strip) {
        // The finger rises by exactly the scaled touch slop from y 30; the idle afterwards lets
        // the opened dialog show.
        int slop = ViewConfiguration.get(strip.getContext()).getScaledTouchSlop();
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 30, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 30 - slop, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app list's loader thread has filled the list. */
    private static ListView awaitAppList(Dialog dialog) throws InterruptedException {
        ListView list = (ListView) dialog.findViewById(R.id.mAppListView);
        // Polls for at most 500 × 10 ms, about 5 s; each idle lets the loader's posted adapter
        // reach the list. The list is returned even if still empty.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /**
     * The strip at the bottom edge opens the control-centre sheet on a swipe; the rotation toggle
     * changes its setting, the torch slot picked in the app list starts that app, and the
     * brightness slider sets the brightness.
     */
    @Test
    public void swipeOpensSheetWhoseToggleSlotAndSliderWork() throws Exception {
        // Style 1 makes the swipe open the BarDialogStyleOne sheet; the other test keeps the
        // default and gets BottomBarDialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("BottomStyleType", 1).commit();
        ComponentName torch = new ComponentName("com.example.torch", "com.example.torch.Torch");
        // The torch app is registered as a launcher activity so the app picker has a row for it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(torch);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(torch, launcher);
        // With checkActivities on, startActivity fails for intents no activity matches, so only
        // resolvable launches are recorded.
        shadowOf(app).checkActivities(true);

        View strip = startAndFindStrip();
        swipeUp(strip);
        BarDialogStyleOne sheet = (BarDialogStyleOne) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        // Rotation starts off, so the click must turn it on to pass.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        sheet.findViewById(R.id.lockImage).performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));

        SeekBar brightness = (SeekBar) sheet.findViewById(R.id.brightnessSeekBar);
        brightness.setProgress(50);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        // The brightness is written after a delay on the main looper, hence the 50 ms of looper
        // time.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Progress 50 becomes system brightness 137, and the sheet's window gets the same value on
        // a 0–1 scale: 137 / 255 ≈ 0.537.
        assertEquals(137, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(137 / 255f, sheet.getWindow().getAttributes().screenBrightness, 0.001f);

        // No stock torch app is installed, so the torch slot asks for an app.
        sheet.findViewById(R.id.flashlightImage).performClick();
        AppListDialog picker = (AppListDialog) ShadowDialog.getLatestDialog();
        ListView list = awaitAppList(picker);
        AppListAdapter adapter = (AppListAdapter) list.getAdapter();
        // Stays -1 if the torch row is not found; with several matches the last one wins.
        int position = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getEntry(i) instanceof RecentAppItem && "com.example.torch".equals(
                    ((RecentAppItem) adapter.getEntry(i)).getResolveInfo().activityInfo.packageName)) {
                position = i;
            }
        }
        // Picking the row closes the picker and stores the torch as this slot's app.
        list.performItemClick(null, position, 0);
        assertFalse(picker.isShowing());

        // A second click on the slot now launches the stored app and closes the sheet.
        sheet.findViewById(R.id.flashlightImage).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(torch, started.getComponent());
        assertFalse(sheet.isShowing());
    }

    /**
     * Style 0 opens the recent-apps bar; the settings broadcast moves the strip to the new height,
     * and an incoming call closes the bar.
     */
    @Test
    public void settingsBroadcastMovesStripAndRingCloses() {
        View strip = startAndFindStrip();
        int height = strip.getLayoutParams().height;
        // The new height is expected to be double the first, so the strip's height follows this
        // setting from a starting value half as large.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("BottomTouchHeight", 80).commit();
        app.sendBroadcast(new Intent("action.onequick.show.updatesidebottombar.window"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2 * height, ((WindowManager.LayoutParams) strip.getLayoutParams()).height);

        swipeUp(strip);
        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue(bar instanceof BottomBarDialog && bar.isShowing());
        // The shadow reports a ringing call; the broadcast makes the service read it and close the
        // bar.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.isShowing());
    }
}
