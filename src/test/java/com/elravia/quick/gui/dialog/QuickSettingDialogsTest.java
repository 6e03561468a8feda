package com.elravia.quick.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.image2.ActionDispatcher;
import com.elravia.quick.menu.MenuFactory;
import com.elravia.quick.model.MenuEntry;
import com.elravia.quick.settings.DisplaySettings;
import com.elravia.quick.settings.ScreenLockMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The quick-setting dialogs, each opened from its action id as the side bar, bubble and panels do. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingDialogsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);


	/**
	 * Builds an action item (kind 3) whose flags carry the action id, as the side bar, bubble and
	 * panels do.
	 */
	private void dispatch(int flags) {
		AppInfo appInfo = new AppInfo();
		appInfo.kind = 3;
		appInfo.flags = flags;
		ActionDispatcher.handleAction(appInfo, null, app, new Handler(Looper.getMainLooper()));
	}

	private Dialog open(int flags) {
		dispatch(flags);
		// The dialog the action just showed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void timeoutDialogWritesTheChosenTimeout() {
		Dialog dialog = open(12);
		assertEquals("2 minutes", ((TextView) dialog.findViewById(R.id.textView4)).getText().toString());

		dialog.findViewById(R.id.linearLayout4).performClick();

		// 2 minutes = 2 × 60 × 1000 = 120000 ms.
		assertEquals(120000, Settings.System.getInt(app.getContentResolver(), "screen_off_timeout", 0));
		assertEquals("2 minutes", DisplaySettings.getScreenTimeoutText());
		// Each choice closes the dialog, so each further choice opens it again.
		assertFalse(dialog.isShowing());
		open(12).findViewById(R.id.neverLinearLayout).performClick();
		assertEquals("Never", DisplaySettings.getScreenTimeoutText());
		open(12).findViewById(R.id.linearLayout1).performClick();
		assertEquals("15 seconds", DisplaySettings.getScreenTimeoutText());
	}

	@Test
	public void volumeDialogSetsTheStreamOfTheMovedSlider() {
		// Set before opening so that the slider starts from 2.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		Dialog dialog = open(13);
		DiscreteSeekBar music = (DiscreteSeekBar) dialog.findViewById(R.id.volumeSlider3);
		assertEquals(2, music.getProgress());

		music.setProgress(9);
		((DiscreteSeekBar.OnProgressChangeListener) dialog).onStopProgressTouch(music);

		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The label reads "progress/max".
		assertEquals("9/" + music.getMax(), ((TextView) dialog.findViewById(R.id.volumeText3)).getText().toString());
	}

	@Test
	public void linkedRingAndNotificationSlidersMoveTogetherAndTheRingerToggleSilences() {
		Dialog dialog = open(13);
		DiscreteSeekBar ring = (DiscreteSeekBar) dialog.findViewById(R.id.volumeSlider1);
		DiscreteSeekBar notification = (DiscreteSeekBar) dialog.findViewById(R.id.volumeSlider2);

		ring.setProgress(3);
		((DiscreteSeekBar.OnProgressChangeListener) dialog).onStopProgressTouch(ring);
		// Ring and notification are linked, so moving one moves the other.
		assertEquals(3, notification.getProgress());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));

		dialog.findViewById(R.id.ringmodeToggleButton).performClick();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// Silent mode disables the ring slider.
		assertFalse(((DiscreteSeekBar) dialog.findViewById(R.id.volumeSlider1)).isEnabled());
	}

	@Test
	public void ringerDialogSetsTheChosenMode() {
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		Dialog dialog = open(14);

		dialog.findViewById(R.id.vibroLinearLayout).performClick();

		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertFalse(dialog.isShowing());
		open(14).findViewById(R.id.vibroSoundLinearLayout).performClick();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// "Vibrate and sound" means normal mode plus vibrate_when_ringing = 1.
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), "vibrate_when_ringing", 0));
	}

	@Test
	public void brightnessDialogSetsTheBrightnessAndAutoModeLocksIt() {
		// Starts at 60 so that max is a real change.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 60);
		Dialog dialog = open(15);

		dialog.findViewById(R.id.max_button).performClick();
		// The brightness write is posted, so the looper has to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

		// 255 is the top of the range, shown as 100%.
		assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		assertEquals("100%", ((TextView) dialog.findViewById(R.id.brightnessView)).getText().toString());
		dialog.findViewById(R.id.clicable_right).performClick();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		// Auto mode disables the slider and replaces the percentage.
		assertFalse(dialog.findViewById(R.id.brightnessSeekBar).isEnabled());
		assertEquals("Auto brightness", ((TextView) dialog.findViewById(R.id.brightnessView)).getText().toString());
	}

	@Test
	public void musicDialogSendsMediaKeysAndShowsTheTrack() {
		Dialog dialog = open(17);

		dialog.findViewById(R.id.nextbutton).performClick();
		Intent intent = new Intent("com.android.music.metachanged").putExtra("track", "Song").putExtra("artist", "Band");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();

		// The first media-button broadcast must be the next-track key.
		Intent key = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())).findFirst().get();
		assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT,
				((KeyEvent) key.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
		// The track line reads "track - artist".
		assertEquals("Song - Band", ((TextView) dialog.findViewById(R.id.musicName)).getText().toString());
	}

	@Test
	public void volumeUpAndDownDialogsStepTheVolumeKeyStream() {
		// With no music playing, the volume keys step the ring stream by one: 3 to 4.
		audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
		VolumeUpDialog up = new VolumeUpDialog(app);
		up.show();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(4, ((DiscreteSeekBar) up.findViewById(R.id.volumeSlider1)).getProgress());
		up.dismiss();

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// With music playing, the music stream steps instead (5 to 4), and ring stays at 4.
		shadowOf(audio).setIsMusicActive(true);
		new VolumeDownDialog(app).show();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void lockActionLocksAsAdminAndElseAsksToBecomeOne() {
		DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);

		// Without admin rights, OK asks to add the lock's admin component.
		open(11).findViewById(R.id.okButton).performClick();
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(ScreenLockMode.getInstance(app).getAdminComponent(),
				ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		shadowOf(policy).setActiveAdmin(ScreenLockMode.getInstance(app).getAdminComponent());
		// With admin rights, the action locks at once without showing a dialog.
		dispatch(11);
		assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
	}

	@Test
	public void lockRowsWrenchOffersToGiveUpTheAdmin() {
		DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(policy).setActiveAdmin(ScreenLockMode.getInstance(app).getAdminComponent());
		MenuEntry entry = MenuFactory.create(11, 0, app);
		View row = entry.getRow().inflateView(null, LayoutInflater.from(app), entry, app, false, 0);

		row.findViewById(R.id.wrenchImage).performClick();
		// Confirming in the dialog gives up the admin rights.
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();

		assertFalse(ScreenLockMode.getInstance(app).isAdminActive());
	}

	@Test
	public void notificationActionClosesTheOpenDialog() {
		Dialog dialog = open(14);
		// Action 10 closes whichever quick-setting dialog is open.
		dispatch(10);
		assertFalse(dialog.isShowing());
	}
}
