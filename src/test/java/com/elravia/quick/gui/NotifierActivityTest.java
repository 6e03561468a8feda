package com.elravia.quick.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.BrightnessDialog;
import com.elravia.quick.image2.NotifierHelper;
import com.elravia.quick.settings.SyncSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotifierActivityTest {


	@Test
	public void notifierShowsSixSlotsAndASlotDoesItsActionThroughNotifierActivity() {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wifi starts off, so the slot's toggle shows up as wifi enabled afterwards.
		wifi.setWifiEnabled(false);

		NotifierHelper.showShortcutNotification(app);
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.notifier);
		// Applying the RemoteViews gives the bar as it would appear on the device.
		View bar = notification.contentView.apply(app, new FrameLayout(app));
		int[] slots = { R.id.notifierImage1, R.id.notifierImage2, R.id.notifierImage3, R.id.notifierImage4,
				R.id.notifierImage5, R.id.notifierImage6 };
		for (int slot : slots) {
			assertEquals(View.VISIBLE, bar.findViewById(slot).getVisibility());
		}
		// the first default slot is wifi
		bar.findViewById(R.id.notifierImage1).performClick();
		// The slot only starts NotifierActivity. Robolectric records the start, so the activity is
		// built here to run the action.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NotifierActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(NotifierActivity.class, started).create();

		assertTrue(wifi.isWifiEnabled());
	}

	private static NotifierActivity open(int widget) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifierActivity.class).putExtra("widgettype", widget);
		return Robolectric.buildActivity(NotifierActivity.class, intent).create().get();
	}

	@Test
	public void dialogSlotsKeepTheTrampolineOpenUntilTheDialogCloses() {
		NotifierActivity activity = open(15);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The activity must stay open while the dialog shows. Dismissing the dialog finishes it.
		assertTrue(dialog instanceof BrightnessDialog && dialog.isShowing());
		assertFalse(activity.isFinishing());

		dialog.dismiss();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void volumeUpSlotRaisesTheVolumeEvenWithNoMusicPlaying() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// From 5 to 6 is one step up, with nothing playing on the music stream.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		open(23);

		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void hotspotSlotThatCannotStartTheHotspotSaysItFailed() {
		// this platform's WifiManager has no setWifiApEnabled
		open(3);

		// The failure toast uses the custom layout, with its text in toastText.
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failure), text.getText().toString());
	}

	@Test
	public void syncSlotTogglesSyncInPlaceOrElseOpensTheSyncSettings() {
		Application app = RuntimeEnvironment.getApplication();
		// With nothing resolving the settings widget's intent, the slot opens the sync settings
		// screen.
		open(7);
		assertEquals("com.android.settings.accounts.SyncSettingsActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		ResolveInfo widgetProvider = new ResolveInfo();
		widgetProvider.activityInfo = new ActivityInfo();
		widgetProvider.activityInfo.exported = true;
		// An exported activity registered for the widget's intent sends the slot down the in-place
		// path instead.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(SyncSettings.createSettingsIntent(), widgetProvider);
		open(7);

		// with background data off, sync is toggled through the settings widget's broadcast
		assertTrue(shadowOf(app).getBroadcastIntents().toString().contains("SettingsAppWidgetProvider"));
		// The in-place path starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
