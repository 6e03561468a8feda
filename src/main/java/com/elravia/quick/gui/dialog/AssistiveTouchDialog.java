/*
 * Shows a floating system-alert panel with four pages: a main menu, eight favourite shortcut
 * slots, device toggles and a "more" page. Pages switch by changing which layouts are visible.
 * setupViews wires the buttons to this object's onClick and onLongClick. onStart registers the
 * dialog as CommandDispatcher's callback, turns current stream volumes into soundLevel and reloads
 * the favourites from ShortcutDatabase. onStop unregisters and sets stopped, so a load in progress
 * breaks early. Toggle taps build an AppInfo with a flags number for ActionDispatcher, and long
 * presses mostly dismiss the panel and open a settings screen. Screenshot paths from a command or
 * from preferences go to a MediaScannerConnection.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.MessageSender;
import com.common.util.RootUtils;
import com.common.util.StringUtils;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickConfig;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.PickerItem;
import com.elravia.quick.control.CommandDispatcher;
import com.elravia.quick.control.ControlCallback;
import com.elravia.quick.control.SettingsIconLoader;
import com.elravia.quick.factory.ShortcutFactory;
import com.elravia.quick.gui.ShortcutActivity;
import com.elravia.quick.image2.ActionDispatcher;
import com.elravia.quick.image2.QuickUtil;
import com.elravia.quick.settingrow.SliderCallback;
import com.elravia.quick.settings.AutoRotateMode;
import com.elravia.quick.settings.GpsMode;
import com.elravia.quick.settings.ScreenLockMode;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AssistiveTouchDialog extends Dialog implements
		ControlCallback, OnClickListener, OnLongClickListener,
		SliderCallback, MediaScannerConnectionClient {
	/**
	 * Fetched in setupViews; setVolume and onStart fetch it again if it is null.
	 */
	private AudioManager audioManager;

	/**
	 * Default shared preferences, read for the animation choice and for a saved screenshot path.
	 */
	private SharedPreferences prefs;

	/**
	 * Opened before and closed after each load or delete.
	 */
	private ShortcutDatabase shortcutDb;

	/**
	 * Volume step from 0 to 15. onStart sets it from the current volumes, the up and down buttons
	 * clamp it, and setVolume applies it.
	 */
	private int soundLevel;

	/**
	 * True from onStop until the next onStart. loadShortcuts checks it on each cursor row and
	 * before each delete, so a stopped dialog abandons the work.
	 */
	private boolean stopped = false;

	/**
	 * Raw list of AppInfo rows. onStart clears it before loadShortcuts appends. Without that,
	 * older entries would stay ahead in the list, and getFavoriteAt returns the first match.
	 */
	private List shortcutList;

	/**
	 * Icon loader for the favourite slots; cleared on every dismiss and before the edit screen
	 * opens.
	 */
	private SettingsIconLoader favoritesManager;

	/**
	 * Path of the latest screenshot to hand to the media scanner; empty means nothing is scanned.
	 */
	private String screencapPath = "";

	/**
	 * May stay null; dismiss calls its onShow only when it is set.
	 */
	private DialogLifecycle dismissListener;

	/** 更改布局设置 */
	private FrameLayout.LayoutParams iphoneLayoutParams;

	/**
	 * Current media scanner connection, or null once the last scan finished.
	 */
	private MediaScannerConnection scanner;

	/**
	 * Slot index 0..7 of the last long-pressed favourite, sent as the "sort" extra when edit is
	 * tapped.
	 */
	private int selectedSlot;

	/**
	 * Slot index to view id. A shortcut's sortOrder is used as the index here, so stored sortOrder
	 * values must stay within 0..7.
	 */
	private int[] favoritesImageIds = { R.id.favoritesImage1,
			R.id.favoritesImage2, R.id.favoritesImage3, R.id.favoritesImage4,
			R.id.favoritesImage5, R.id.favoritesImage6, R.id.favoritesImage7,
			R.id.favoritesImage8 };

	/**
	 * Given to QuickUtil, ActionDispatcher and MessageSender calls so they can post results back;
	 * built with this dialog as its argument.
	 */
	private Handler handler = new AssistiveTouchHandler(this);

	/**
	 * Instantiates a new iphone dialog.
	 * 
	 * @param context
	 *            the context
	 */
	public AssistiveTouchDialog(Context context) {
		super(context, R.style.SampleDialog);
		// Views are built in the constructor, so they exist before show() triggers onStart.
		setupViews();
	}

	/**
	 * Sets the dismiss listener.
	 * 
	 * @param listener
	 *            the new dismiss listener
	 */
	public final void setDismissListener(DialogLifecycle listener) {
		this.dismissListener = listener;
	}

	/**
	 * Builds the content view, sizes the panel and registers this dialog as click and long-click
	 * listener on every button. It must run before onStart, which uses audioManager, shortcutList
	 * and shortcutDb.
	 */
	private void setupViews() {
		favoritesManager = new SettingsIconLoader(this.getContext(), 2);
		shortcutList = new ArrayList();
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// TYPE_SYSTEM_ALERT lets the panel appear without an activity window; Android requires the
		// SYSTEM_ALERT_WINDOW permission for it.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setContentView(R.layout.assistanttouchlayout);

		shortcutDb = new ShortcutDatabase(getContext());
		final float density = getContext().getResources().getDisplayMetrics().density;
		audioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);

		// 280 dp in pixels on each side; with density 2.0 the panel is 560 by 560 px.
		iphoneLayoutParams = new FrameLayout.LayoutParams((int) (density * 280),
				(int) (density * 280));

		findViewById(R.id.iphoneLayout).setLayoutParams(iphoneLayoutParams);

		findViewById(R.id.homeButton).setOnClickListener(this);
		findViewById(R.id.homeButton).setOnLongClickListener(this);

		findViewById(R.id.iphoneLayout).setOnClickListener(this);
		findViewById(R.id.iphoneLayout).setOnClickListener(this);

		findViewById(R.id.favoritesButton).setOnClickListener(this);
		findViewById(R.id.favoritesButton).setOnLongClickListener(this);
		findViewById(R.id.favoritesBackImage).setOnClickListener(this);

		findViewById(R.id.deviceButton).setOnClickListener(this);
		findViewById(R.id.deviceButton).setOnLongClickListener(this);
		findViewById(R.id.deviceBackImage).setOnClickListener(this);

		findViewById(R.id.lockButton).setOnClickListener(this);
		findViewById(R.id.multitaskingButton).setOnClickListener(this);

		findViewById(R.id.wifiImage).setOnClickListener(this);

		findViewById(R.id.upSoundImage).setOnClickListener(this);

		findViewById(R.id.gpsImage).setOnClickListener(this);
		findViewById(R.id.mobileDataImage).setOnClickListener(this);

		findViewById(R.id.downSoundImage).setOnClickListener(this);

		findViewById(R.id.syncImage).setOnClickListener(this);
		findViewById(R.id.muteImage).setOnClickListener(this);
		findViewById(R.id.bluetoothImage).setOnClickListener(this);
		findViewById(R.id.airphaneImage).setOnClickListener(this);
		findViewById(R.id.moreImage).setOnClickListener(this);
		findViewById(R.id.moreBackImage).setOnClickListener(this);
		findViewById(R.id.screencapImage).setOnClickListener(this);
		findViewById(R.id.rotateImage).setOnClickListener(this);

		findViewById(R.id.wifiImage).setOnLongClickListener(this);
		findViewById(R.id.upSoundImage).setOnLongClickListener(this);
		findViewById(R.id.mobileDataImage).setOnLongClickListener(this);
		findViewById(R.id.downSoundImage).setOnLongClickListener(this);
		findViewById(R.id.airphaneImage).setOnLongClickListener(this);
		findViewById(R.id.muteImage).setOnLongClickListener(this);
		findViewById(R.id.bluetoothImage).setOnLongClickListener(this);
		findViewById(R.id.screencapImage).setOnLongClickListener(this);
		findViewById(R.id.gpsImage).setOnLongClickListener(this);
		findViewById(R.id.rotateImage).setOnLongClickListener(this);
		findViewById(R.id.moreImage).setOnLongClickListener(this);
		findViewById(R.id.lockButton).setOnLongClickListener(this);
		findViewById(R.id.syncImage).setOnLongClickListener(this);

		// The screenshot button is enabled only when RootUtils reports that the screencap command
		// exists.
		if (RootUtils.hasCommand("screencap")) {
			findViewById(R.id.screencapImage).setEnabled(true);
		} else {
			findViewById(R.id.screencapImage).setEnabled(false);
		}

		((TextView) findViewById(R.id.downSoundImage)).setText(String.format(
				"%s -", getContext().getString(R.string.volume_iphone)));
		((TextView) findViewById(R.id.upSoundImage)).setText(String.format(
				"%s +", getContext().getString(R.string.volume_iphone)));

		// On API 7 and below the multitasking button replaces the lock button; otherwise only the
		// lock button shows.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			findViewById(R.id.multitaskingButton).setVisibility(View.VISIBLE);
			findViewById(R.id.lockButton).setVisibility(View.GONE);
		} else {
			findViewById(R.id.multitaskingButton).setVisibility(View.GONE);
			findViewById(R.id.lockButton).setVisibility(View.VISIBLE);
		}

		// Slot index i maps to favoritesImageIds[i]; loadShortcuts sets these listeners again when
		// it binds the slots.
		for (int i = 0; i < favoritesImageIds.length; i++) {
			findViewById(favoritesImageIds[i]).setOnLongClickListener(this);
			findViewById(favoritesImageIds[i]).setOnClickListener(this);
		}
	}

	/**
	 * Shows exactly one of the mute and sound images, based on the current ringer mode, and keeps
	 * listeners on both.
	 */
	private void refreshSoundButtons() {
		final int ringerMode = audioManager.getRingerMode();
		if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
			findViewById(R.id.muteImage).setVisibility(View.VISIBLE);
			findViewById(R.id.soundImage).setVisibility(View.INVISIBLE);
			findViewById(R.id.soundImage).setOnClickListener(this);
			findViewById(R.id.soundImage).setOnLongClickListener(this);
			findViewById(R.id.muteImage).setOnClickListener(this);
			findViewById(R.id.muteImage).setOnLongClickListener(this);
		} else {
			findViewById(R.id.soundImage).setVisibility(View.VISIBLE);
			findViewById(R.id.muteImage).setVisibility(View.INVISIBLE);
			findViewById(R.id.soundImage).setOnClickListener(this);
			findViewById(R.id.soundImage).setOnLongClickListener(this);
			findViewById(R.id.muteImage).setOnClickListener(this);
			findViewById(R.id.muteImage).setOnLongClickListener(this);
		}
	}

	/**
	 * Applies a 0..15 step as a percentage of each stream's maximum for music, ring, notification
	 * and alarm. Step 5 gives progress (int)(5 × 6.667) = 33. A music max of 15 gives 4.95,
	 * rounded to 5; a ring max of 7 gives 2.31, rounded to 2.
	 */
	private void setVolume(final int slider) {
		if (audioManager == null) {
			audioManager = (AudioManager) getContext().getSystemService(
					Context.AUDIO_SERVICE);
		}

		// 100 / 15f turns the 0..15 step into 0..100; the int cast truncates, so step 15 gives
		// 100.
		final int progress = (int) (slider * (100 / 15f));

		final int maxMusic = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final int maxRingtone = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_RING);
		final int maxNotification = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		final int maxAlarm = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_ALARM);

		// Only the music change plays a feedback sound; the other streams are set with no flags.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, toVolumeStep(
				(maxMusic * progress) / 100f), AudioManager.FLAG_PLAY_SOUND);
		final int volumeRing = toVolumeStep((maxRingtone * progress) / 100f);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, volumeRing, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
				toVolumeStep((maxNotification * progress) / 100f), 0);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
				toVolumeStep((maxAlarm * progress) / 100f), 0);

		// A ring volume above zero takes the phone out of silent mode, and a ring volume of zero
		// puts it into silent mode, so the mute and sound images stay in step with the volume.
		final boolean mustUnMute = (volumeRing > 0)
				& (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
		if (mustUnMute) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
				&& volumeRing == 0) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}

	/**
	 * Rounds a volume share to a whole step. Values strictly between 0.2 and 0.5 become 1 instead
	 * of rounding down to 0, so a small nonzero share still gives an audible step. Examples: 0.3
	 * gives 1, 0.2 gives 0, 0.5 gives 1, 2.5 gives 3.
	 */
	private static int toVolumeStep(float f) {
		return ((f > 0.2f) && (f < 0.5f)) ? 1 : Math.round(f);
	}

	@Override
	protected final void onStop() {
		super.onStop();
		// Unregisters first, so command results that arrive after the panel stops no longer reach
		// this dialog.
		CommandDispatcher.getInstance(getContext()).setCallback(null);
		stopped = true;
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Registers this dialog so that CommandDispatcher results call back into it while it is
		// visible.
		CommandDispatcher.getInstance(getContext()).setCallback(this);
		refreshSoundButtons();

		if (audioManager == null) {
			audioManager = (AudioManager) getContext().getSystemService(
					Context.AUDIO_SERVICE);
		}

		final int streamMusic = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		final int streamRing = audioManager
				.getStreamVolume(AudioManager.STREAM_RING);
		final int streamNotification = audioManager
				.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		final int streamAlarm = audioManager
				.getStreamVolume(AudioManager.STREAM_ALARM);
		final int maxMusic = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final int maxRingtone = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_RING);
		// Takes the larger of the ring and music levels as a percentage. With ring 3 of 7,
		// (100/7)×3 = 42.86 rounds to 43; with music 10 of 15, 66.67 rounds to 67; the base is 67.
		final int baseVolume = Math.max(
				Math.round((100f / maxRingtone) * streamRing),
				Math.round((100f / maxMusic) * streamMusic));
		// 0.15 maps 0..100 onto 0..15; a base of 67 gives 10.05, so soundLevel becomes 10.
		final int volume = toVolumeStep(baseVolume * 0.15f);

		soundLevel = (volume);
		// Cleared before loading; otherwise the load loop would break at once after a previous
		// stop.
		stopped = false;
		shortcutList.clear();
		loadShortcuts();
	}

	/**
	 * A lift that reaches the dialog itself, not consumed by a child view, closes the panel.
	 */
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			dismiss();
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public final void onClick(final View view) {
		// Tapping the panel's background layout closes it.
		if (view.getId() == R.id.iphoneLayout) {
			dismiss();
		} else if (view.getId() == R.id.homeButton) {
			QuickUtil.goHome(getContext(), handler);
			dismiss();
		} else if (view.getId() == R.id.favoritesButton) {
			findViewById(R.id.favoritesLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.mainLayout).setVisibility(View.GONE);

			// The animation preference is read again on each page change, so a new setting applies
			// without recreating the dialog.
			final int anim = getAnimationRes();
			if (anim != -1) {
				findViewById(R.id.favoritesImage1).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.favoritesImage2).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.favoritesImage3).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.favoritesImage4).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.favoritesImage5).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.favoritesImage6).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.favoritesImage7).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.favoritesImage8).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
			}
		} else if (view.getId() == R.id.favoritesBackImage
				|| view.getId() == R.id.deviceBackImage) {
			// The back button on either the favourites page or the device page returns to the main
			// page and hides both sub-pages.
			findViewById(R.id.favoritesLayout).setVisibility(View.GONE);
			findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.devicesLayout).setVisibility(View.GONE);

			final int anim = getAnimationRes();
			if (anim != -1) {
				findViewById(R.id.homeButton).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.favoritesButton).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.deviceButton).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.multitaskingButton).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));

				findViewById(R.id.lockButton).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
			}
		} else if (view.getId() == R.id.deviceButton) {
			showDevicesPanel();
		} else if (view.getId() == R.id.lockButton) {
			// Dismisses first. It locks at once when device admin is active; otherwise it shows a
			// LockAdminDialog instead.
			dismiss();
			if (ScreenLockMode.getInstance(getContext()).isAdminActive()) {
				ScreenLockMode.getInstance(getContext()).lockScreen();
			} else {
				new LockAdminDialog(this.getContext(), true).show();
			}
		} else if (view.getId() == R.id.multitaskingButton) {
			dismiss();
			new BottomBarDialog(getContext()).show();
		} else if (view.getId() == R.id.editLayout) {
			// editLayout lives in the slot popup. The popup closes, the icons are released, and
			// ShortcutActivity opens with type 2 and the chosen slot. NEW_TASK is needed to start
			// an activity from a non-Activity context.
			PopupWindowManager.dismissPopup();
			favoritesManager.clear();
			Intent intent = new Intent(getContext(), ShortcutActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", 2);
			intent.putExtra("sort", selectedSlot);
			intent.putExtra("ExtraFromDialog", true);
			getContext().startActivity(intent);
			dismiss();
		} else if (view.getId() == R.id.deleteLayout) {
			PopupWindowManager.dismissPopup();
			final Object tag = view.getTag();
			// The delete button carries the AppInfo tag that onLongClick copied from the pressed
			// slot; an empty slot gives no tag and no delete.
			if (tag != null && tag instanceof AppInfo) {
				final AppInfo appInfo = (AppInfo) tag;
				try {
					shortcutDb.openWritableDatabase();

					final int result = shortcutDb
							.deleteTouchShortcut(appInfo.id);
					// Only when a row was really deleted is the slot reset to the empty frame with
					// its tag cleared, and a refresh broadcast is sent.
					if (result > 0) {
						favoritesManager.removeIcon(appInfo.id);
						// sortOrder is the slot index, so an out-of-range value would throw here
						// and be swallowed by the catch.
						ImageView image = (ImageView) findViewById(favoritesImageIds[appInfo.sortOrder]);
						image.setOnClickListener(this);
						image.setOnLongClickListener(this);
						image.setImageResource(R.drawable.favorites_frame_selector);
						image.setTag(null);

						getContext().sendBroadcast(
								new Intent("action.onequick.REFRESH_TOUCH"));
					}

					shortcutDb.close();
				} catch (Exception e) {
				}
			}
		} else if (view.getId() == R.id.favoritesImage1
				|| view.getId() == R.id.favoritesImage2
				|| view.getId() == R.id.favoritesImage3
				|| view.getId() == R.id.favoritesImage4
				|| view.getId() == R.id.favoritesImage5
				|| view.getId() == R.id.favoritesImage6
				|| view.getId() == R.id.favoritesImage7
				|| view.getId() == R.id.favoritesImage8) {
			// Empty slots have no AppInfo tag, so tapping them does nothing. The tag's kind
			// holds the item type: 1 app, 2 intent URI, 3 built-in action, 6 file.
			final Object tag = view.getTag();
			if (tag != null && tag instanceof AppInfo) {
				final AppInfo appInfo = (AppInfo) tag;
				// Checks the stored packageName but launches the resolved activity's package and
				// class name. The panel closes whether or not the launch succeeded.
				if (appInfo.kind == 1) {
					if (!StringUtils
							.isEmpty(appInfo.packageName)) {
						try {
							QuickUtil.launchApp(
									getContext(),
									appInfo.resolveInfo.activityInfo.packageName,
									appInfo.resolveInfo.activityInfo.name,
									handler, 1);
						} catch (Exception e) {
							CustomizeToast.makeText(getContext(),
									R.string.can_not_run_this_app,
									Toast.LENGTH_SHORT,
									R.drawable.dialog_alert_icon).show();
						}
					}
					dismiss();
				} else if (appInfo.kind == 2) {
					try {
						// A malformed stored URI posts message 1 to the handler instead of
						// starting anything.
						final Intent intent = Intent.parseUri(appInfo.intentUri,
								0);
						QuickUtil.startActivityAsync(getContext(), intent, handler, 2);
					} catch (URISyntaxException e) {
						MessageSender.send(handler, 1);
					}
					dismiss();
				} else if (appInfo.kind == 3) {
					// Passes this dialog as the ControlCallback and does not dismiss here; the
					// callback methods such as onFinished or onValueChanged close the panel.
					ActionDispatcher.handleAction(appInfo, this, getContext(), handler);
				} else if (appInfo.kind == 6) {
					dismiss();
					ActionDispatcher.openFile(getContext(), appInfo.intentUri, handler);
				}
			}
		} else if (view.getId() == R.id.wifiImage) {
			// flags picks the toggle that ActionDispatcher performs. The same numbers are passed
			// to QuickUtil.startInterface on long press.
			AppInfo appInfo = new AppInfo();
			appInfo.flags = 1;
			ActionDispatcher.handleAction(appInfo, null, getContext(), handler);
		} else if (view.getId() == R.id.mobileDataImage) {
			AppInfo appInfo = new AppInfo();
			appInfo.flags = 4;
			// On API 21 and up, the tap closes the panel and opens a mobile data screen instead of
			// toggling through handleAction.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				dismiss();
				ActionDispatcher.startFirstAvailableMobileDataIntent(getContext());
			} else {
				ActionDispatcher.handleAction(appInfo, null, getContext(), handler);
			}
		} else if (view.getId() == R.id.bluetoothImage) {
			dismiss();
			AppInfo appInfo = new AppInfo();
			appInfo.flags = 6;
			ActionDispatcher.handleAction(appInfo, null, getContext(), handler);
		} else if (view.getId() == R.id.upSoundImage) {
			// Clamped at 15, the top of the range setVolume expects.
			soundLevel++;
			if (soundLevel >= 15) {
				soundLevel = 15;
			}
			setVolume(soundLevel);
			refreshSoundButtons();
		} else if (view.getId() == R.id.downSoundImage) {
			// Clamped at 0, so setVolume never gets a negative step.
			soundLevel--;
			if (soundLevel <= 0) {
				soundLevel = 0;
			}
			setVolume(soundLevel);
			refreshSoundButtons();
		} else if (view.getId() == R.id.muteImage) {
			toggleRingerMode();
		} else if (view.getId() == R.id.soundImage) {
			toggleRingerMode();
		} else if (view.getId() == R.id.moreImage) {
			findViewById(R.id.moreLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.devicesLayout).setVisibility(View.GONE);
			findViewById(R.id.mainLayout).setVisibility(View.GONE);
			findViewById(R.id.favoritesLayout).setVisibility(View.GONE);

			AutoRotateMode.getInstance();
			// The rotate icon is set from the current auto-rotate state each time the page opens,
			// showing the lock icon when auto-rotate is off.
			if (!AutoRotateMode.isAutoRotate()) {
				((Button) findViewById(R.id.rotateImage))
						.setCompoundDrawablesWithIntrinsicBounds(null,
								getContext().getResources().getDrawable(
										R.drawable.rotate_lock_selector), null,
								null);
			} else {
				((Button) findViewById(R.id.rotateImage))
						.setCompoundDrawablesWithIntrinsicBounds(null,
								getContext().getResources().getDrawable(
										R.drawable.rotate_selector), null, null);
			}

			final int anim = getAnimationRes();
			if (anim != -1) {
				findViewById(R.id.bluetoothImage).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.gpsImage).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.rotateImage).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.screencapImage).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.airphaneImage).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
				findViewById(R.id.syncImage).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
			}
		} else if (view.getId() == R.id.moreBackImage) {
			showDevicesPanel();
		} else if (view.getId() == R.id.rotateImage) {
			AppInfo appInfo = new AppInfo();
			appInfo.flags = 8;
			// After the toggle, the icon is refreshed from the new state and a REFRESH_SETTINGS
			// broadcast is sent.
			ActionDispatcher.handleAction(appInfo, null, getContext(), handler);

			AutoRotateMode.getInstance();
			if (!AutoRotateMode.isAutoRotate()) {
				((Button) findViewById(R.id.rotateImage))
						.setCompoundDrawablesWithIntrinsicBounds(null,
								getContext().getResources().getDrawable(
										R.drawable.rotate_lock_selector), null,
								null);
			} else {
				((Button) findViewById(R.id.rotateImage))
						.setCompoundDrawablesWithIntrinsicBounds(null,
								getContext().getResources().getDrawable(
										R.drawable.rotate_selector), null, null);
			}

			final Intent intent = new Intent("action.onequick.REFRESH_SETTINGS");
			getContext().sendBroadcast(intent);
		} else if (view.getId() == R.id.gpsImage) {
			AppInfo appInfo = new AppInfo();
			appInfo.flags = 2;
			ActionDispatcher.handleAction(appInfo, null, getContext(), handler);

			// The panel stays open only when GpsMode reports its receiver as exported.
			if (!GpsMode.getInstance().isReceiverExported()) {
				dismiss();
			}
		} else if (view.getId() == R.id.screencapImage) {
			AppInfo appInfo = new AppInfo();
			appInfo.flags = 28;
			ActionDispatcher.handleAction(appInfo, null, getContext(), handler);
			dismiss();
		} else if (view.getId() == R.id.airphaneImage) {
			AppInfo appInfo = new AppInfo();
			appInfo.flags = 5;
			ActionDispatcher.handleAction(appInfo, null, getContext(), handler);
			// Airplane mode closes the panel only on API 17 and up.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				dismiss();
			}
		} else if (view.getId() == R.id.syncImage) {
			AppInfo appInfo = new AppInfo();
			appInfo.flags = 7;
			ActionDispatcher.handleAction(appInfo, null, getContext(), handler);
		}
	}

	/**
	 * Silent becomes normal; any other mode, vibrate included, becomes silent. The sound images
	 * are then refreshed.
	 */
	private void toggleRingerMode() {
		final int ringerMode = audioManager.getRingerMode();
		if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}

		refreshSoundButtons();
	}

	/**
	 * Reads every touch shortcut row into shortcutList, deletes rows whose intent resolves to no
	 * activity, then binds the eight slots. Columns used: 0 id, 1 type, 3 title, 4 package, 5
	 * category (an intent URI or file path), 6 sortOrder, 8 flags. It is synchronized, so two
	 * loads cannot interleave their list appends.
	 */
	final synchronized void loadShortcuts() {
		Cursor c = null;
		try {
			ArrayList badShortcutIds = new ArrayList();

			shortcutDb.openWritableDatabase();
			c = shortcutDb.queryTouchShortcuts();

			if (c != null) {
				while (c.moveToNext()) {
					if (stopped)
						break;

					final long itemId = c.getLong(0);
					final int itemType = c.getInt(1);
					final String itemTitle = c.getString(3);
					final String packageName = c.getString(4);
					final String category = c.getString(5);
					final int sortOrder = c.getInt(6);
					final int flags = c.getInt(8);

					// Built-in actions take their label from the picker item that ShortcutFactory
					// makes for the flags value.
					if (itemType == 3) {
						AppInfo appInfo = new AppInfo();
						PickerItem item = ShortcutFactory
								.createPickerItem(this.getContext(), flags);
						appInfo.id = itemId;
						appInfo.sortOrder = sortOrder;
						appInfo.kind = itemType;
						appInfo.flags = flags;
						appInfo.label = item.getTitle();
						this.shortcutList.add(appInfo);
						continue;
					}

					// For file items the category column is a path, and the label is its last name
					// part.
					if (itemType == 6) {
						File app = new File(category);

						AppInfo appInfo = new AppInfo();
						appInfo.id = itemId;
						appInfo.sortOrder = sortOrder;
						appInfo.kind = itemType;
						appInfo.intentUri = category;
						appInfo.label = app.getName();
						this.shortcutList.add(appInfo);
						continue;
					}

					// Rows with an empty category are skipped but not deleted.
					if (StringUtils
							.isEmpty(category)) {
						continue;
					}

					AppInfo appInfo = new AppInfo();
					try {

						// Other types are kept only if the category parses as an intent URI that
						// resolves to a default activity.
						Intent intent = Intent.parseUri(category, 0);
						ResolveInfo resolveInfo = getContext()
								.getPackageManager().resolveActivity(intent,
										PackageManager.MATCH_DEFAULT_ONLY);

						if (null != resolveInfo) {
							appInfo.id = itemId;
							appInfo.resolveInfo = resolveInfo;
							appInfo.kind = itemType;
							appInfo.packageName = packageName;
							appInfo.intentUri = category;

							appInfo.label = itemTitle;
							appInfo.sortOrder = sortOrder;
							appInfo.flags = flags;
							this.shortcutList.add(appInfo);
							continue;
						}

						// Unresolvable rows are queued for deletion. A parse error lands in the
						// catch below, so that row is logged and kept in the database.
						badShortcutIds.add(itemId);
					} catch (Exception e) {
						Log.e("Exception", "Exception", e);
					}
				}

				c.close();
			}

			// Deletes queued rows after the cursor is closed, stopping early if the dialog
			// stopped.
			if (!badShortcutIds.isEmpty()) {
				int numBad = badShortcutIds.size();
				for (int i = 0; i < numBad; i++) {
					final long id = ((Long) badShortcutIds.get(i))
							.longValue();
					if (stopped) {
						break;
					}

					shortcutDb.deleteTouchShortcut(id);
				}
			}

			shortcutDb.close();

			// Slot i shows the shortcut whose sortOrder equals i, or the empty frame. The tag
			// becomes that AppInfo or null, which decides what a tap or long press does.
			for (int i = 0; i < favoritesImageIds.length; i++) {
				final ImageView image = (ImageView) findViewById(favoritesImageIds[i]);
				image.setOnClickListener(this);
				image.setOnLongClickListener(this);
				AppInfo appInfo = getFavoriteAt(i);
				if (null == appInfo) {
					image.setImageResource(R.drawable.favorites_frame_selector);
				} else {
					favoritesManager.loadIcon(appInfo, image);
				}

				image.setTag(appInfo);
			}
		} catch (Exception e) {
			if (c != null)
				c.close();
			shortcutDb.close();
		}
	}

	/**
	 * Returns the first shortcut whose sortOrder equals the slot. If several share a slot, only the
	 * first one is shown.
	 */
	private AppInfo getFavoriteAt(int index) {
		for (final Iterator iterator = this.shortcutList.iterator(); iterator
				.hasNext();) {
			AppInfo appInfo = (AppInfo) iterator.next();
			if (appInfo != null && (index == appInfo.sortOrder)) {
				return appInfo;
			}
		}

		return null;
	}

	private int getAnimationRes() {
		// Also stores the preference in the static QuickConfig.assistantTouchAnimation as a side effect.
		// Values 0..2 map to an animation; any other value gives -1.
		QuickConfig.assistantTouchAnimation = prefs.getInt(QuickConfig.KEY_ASSISTANT_TOUCH_ANIMATION, 0);
		if (QuickConfig.assistantTouchAnimation == 0) {
			return R.anim.scale_fade_in;
		} else if (QuickConfig.assistantTouchAnimation == 1) {
			return R.anim.help_scale_in;
		} else if (QuickConfig.assistantTouchAnimation == 2) {
			return R.anim.press;
		}

		return -1;
	}

	/**
	 * Shows the device page and hides the others; it opens from the device button and from the
	 * "more" page's back button. Only whichever of the mute and sound images is visible gets
	 * animated.
	 */
	private void showDevicesPanel() {
		findViewById(R.id.devicesLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.mainLayout).setVisibility(View.GONE);
		findViewById(R.id.moreLayout).setVisibility(View.GONE);
		findViewById(R.id.favoritesLayout).setVisibility(View.GONE);

		final int anim = getAnimationRes();
		if (anim != -1) {
			findViewById(R.id.wifiImage).startAnimation(
					AnimationUtils.loadAnimation(getContext(), anim));
			findViewById(R.id.upSoundImage).startAnimation(
					AnimationUtils.loadAnimation(getContext(), anim));
			findViewById(R.id.mobileDataImage).startAnimation(
					AnimationUtils.loadAnimation(getContext(), anim));
			findViewById(R.id.downSoundImage).startAnimation(
					AnimationUtils.loadAnimation(getContext(), anim));
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				findViewById(R.id.muteImage).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
			} else {
				findViewById(R.id.soundImage).startAnimation(
						AnimationUtils.loadAnimation(getContext(), anim));
			}
			findViewById(R.id.moreImage).startAnimation(
					AnimationUtils.loadAnimation(getContext(), anim));
		}
	}

	/**
	 * Releases the slot icons, tells the listener and broadcasts before the real dismiss. Every
	 * path that closes the panel through this dialog runs these steps.
	 */
	@Override
	public final void dismiss() {
		favoritesManager.clear();
		if (dismissListener != null) {
			dismissListener.onShow();
		}
		getContext().sendBroadcast(
				new Intent("action.onequick.show.iphone.window"));
		super.dismiss();
	}

	@Override
	public final boolean onLongClick(View view) {
		if (view.getId() == R.id.homeButton) {
			dismiss();

			// Dismisses first, then shows the bottom bar dialog.
			final BottomBarDialog bottomBar = new BottomBarDialog(getContext());
			if (!bottomBar.isShowing()) {
				bottomBar.show();
			}
		} else if (view.getId() == R.id.mobileDataImage) {
			// Absent and unknown SIM states only show a toast, and the panel stays open.
			TelephonyManager telephonyManager = (TelephonyManager) getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// With no usable SIM, the mobile data screen is not opened.
			if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
					|| telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
				CustomizeToast.makeText(
						getContext(),
						R.string.unable_to_open_the_mobile_data_interface,
						Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon)
						.show();
			} else {
				dismiss();
				QuickUtil.startInterface(getContext(), 4);
			}
		} else if (view.getId() == R.id.bluetoothImage) {
			dismiss();
			QuickUtil.startInterface(getContext(), 6);
		} else if (view.getId() == R.id.upSoundImage) {
			dismiss();
			new VolumeUpDialog(this.getContext()).show();
		} else if (view.getId() == R.id.downSoundImage) {
			dismiss();
			new VolumeDownDialog(this.getContext()).show();
		} else if (view.getId() == R.id.muteImage
				|| view.getId() == R.id.soundImage) {
			dismiss();
			new RingerModeDialog(this.getContext()).show();
		} else if (view.getId() == R.id.wifiImage) {
			dismiss();
			QuickUtil.startInterface(getContext(), 1);
		} else if (view.getId() == R.id.favoritesImage1
				|| view.getId() == R.id.favoritesImage2
				|| view.getId() == R.id.favoritesImage3
				|| view.getId() == R.id.favoritesImage4
				|| view.getId() == R.id.favoritesImage5
				|| view.getId() == R.id.favoritesImage6
				|| view.getId() == R.id.favoritesImage7
				|| view.getId() == R.id.favoritesImage8) {
			// A 30 ms vibration marks the long press when the vibrate setting is on.
			if (AppSettings.vibrate) {
				final Vibrator vibrator = (Vibrator) getContext()
						.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					vibrator.vibrate(30);
				}
			}

			// Translates the pressed view into its 0..7 slot, matching the order of
			// favoritesImageIds.
			selectedSlot = 0;
			if (view.getId() == R.id.favoritesImage1) {
				selectedSlot = 0;
			} else if (view.getId() == R.id.favoritesImage2) {
				selectedSlot = 1;
			} else if (view.getId() == R.id.favoritesImage3) {
				selectedSlot = 2;
			} else if (view.getId() == R.id.favoritesImage4) {
				selectedSlot = 3;
			} else if (view.getId() == R.id.favoritesImage5) {
				selectedSlot = 4;
			} else if (view.getId() == R.id.favoritesImage6) {
				selectedSlot = 5;
			} else if (view.getId() == R.id.favoritesImage7) {
				selectedSlot = 6;
			} else if (view.getId() == R.id.favoritesImage8) {
				selectedSlot = 7;
			}

			// Any earlier popup is closed first, since PopupWindowManager holds a single popup.
			PopupWindowManager.dismissPopup();
			LayoutInflater inflater = getLayoutInflater();
			final View contentView = inflater.inflate(
					R.layout.sidebarhandlerlayout, null);
			// Delete appears only for a filled slot; edit always shows, while insert and detail
			// are hidden.
			if (view.getTag() == null) {
				contentView.findViewById(R.id.deleteLayout).setVisibility(
						View.GONE);
			} else {
				contentView.findViewById(R.id.deleteLayout).setVisibility(
						View.VISIBLE);
			}

			// Both buttons carry the slot's AppInfo (or null), so onClick can act on the right
			// shortcut.
			contentView.findViewById(R.id.deleteLayout)
					.setTag(view.getTag());
			contentView.findViewById(R.id.editLayout)
					.setTag(view.getTag());

			contentView.findViewById(R.id.insertLayout).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.deleteLayout).setOnClickListener(
					this);
			contentView.findViewById(R.id.editLayout).setOnClickListener(
					this);
			contentView.findViewById(R.id.detailLayout).setVisibility(
					View.GONE);
			// The popup is stored in PopupWindowManager, so later dismissPopup calls close it. It
			// is shown centred over this dialog's decor view.
			PopupWindow popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置好参数之后再show
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			popupWindow.setBackgroundDrawable(getContext().getResources()
					.getDrawable(R.drawable.abc_popup_background_mtrl_mult));
			PopupWindowManager.setPopupWindow(popupWindow);
			if (!PopupWindowManager.getPopupWindow().isShowing()) {
				PopupWindowManager.getPopupWindow().showAtLocation(
						getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}
		} else if (view.getId() == R.id.deviceButton) {
			dismiss();
			final Intent intent = new Intent(Settings.ACTION_SETTINGS);
			QuickUtil.startActivityAsync(getContext(), intent, handler,
					1);
		} else if (view.getId() == R.id.favoritesButton) {
			dismiss();
			final Intent intent = new Intent(
					Settings.ACTION_APPLICATION_SETTINGS);
			QuickUtil.startActivityAsync(getContext(), intent, handler,
					1);
		} else if (view.getId() == R.id.gpsImage) {
			dismiss();
			final Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			QuickUtil.startActivityAsync(getContext(), intent, handler,
					1);
		} else if (view.getId() == R.id.airphaneImage) {
			dismiss();
			final Intent intent = new Intent(
					Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			QuickUtil.startActivityAsync(getContext(), intent, handler,
					1);
		} else if (view.getId() == R.id.rotateImage) {
			dismiss();
			final Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
			QuickUtil.startActivityAsync(getContext(), intent, handler,
					1);
		} else if (view.getId() == R.id.moreImage) {
			dismiss();
			final Intent intent = new Intent(Settings.ACTION_SETTINGS);
			QuickUtil.startActivityAsync(getContext(), intent, handler,
					1);
		} else if (view.getId() == R.id.lockButton) {
			dismiss();
			final Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
			QuickUtil.startActivityAsync(getContext(), intent, handler,
					1);
		} else if (view.getId() == R.id.screencapImage) {
			// Rescans the last saved screenshot path from preferences, if any; the panel stays
			// open.
			String tmpPath = prefs.getString("screencappath", "");
			if (!StringUtils.isEmpty(tmpPath)) {
				screencapPath = tmpPath;
				scanScreencap();
			}
		} else if (view.getId() == R.id.syncImage) {
			dismiss();
			final Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
			QuickUtil.startActivityAsync(getContext(), intent, handler,
					1);
		}

		return false;
	}

	/**
	 * Shell commands go through onValueChanged, which closes the panel and sends the index to
	 * CommandDispatcher.
	 */
	@Override
	public final void sendShellCommand(int index) {
		onValueChanged(index);
	}

	/**
	 * When the application and its control manager exist, they get the command index and this
	 * dialog as callback before the su command runs.
	 */
	@Override
	public final void sendSuCommand(int index) {
		if (QuickApplication.app != null
				&& QuickApplication.app.getControlManager() != null) {
			QuickApplication.app.getControlManager().setCommand(index);
			QuickApplication.app.getControlManager().setCallback(this);
		}

		CommandDispatcher.getInstance(getContext());
		CommandDispatcher.runSuCommand();
	}

	@Override
	public final void onFinished() {
		dismiss();
	}

	@Override
	public final void onValueChanged(int data) {
		dismiss();
		CommandDispatcher.getInstance(getContext()).sendCommand(data);
	}

	@Override
	public final void rootFail() {
		dismiss();
		CustomizeToast.makeText(getContext(),
				R.string.root_fails, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Non-empty command output is shown in a toast and treated as the screenshot path to scan.
	 */
	@Override
	public final void screencapCommand(String outputLine) {
		if (!StringUtils.isEmpty(outputLine)) {
			CustomizeToast.makeText(getContext(), outputLine,
					Toast.LENGTH_SHORT).show();
			screencapPath = outputLine;
			scanScreencap();
		}
	}

	/**
	 * Any earlier connection is disconnected, then a new one connects. The scan starts in
	 * onMediaScannerConnected, which reads screencapPath at that moment.
	 */
	private void scanScreencap() {
		if (scanner != null) {
			scanner.disconnect();
		}

		scanner = new MediaScannerConnection(getContext(), this);
		scanner.connect();
	}

	@Override
	public final void onMediaScannerConnected() {
		if (!StringUtils
				.isEmpty(screencapPath)) {
			scanner.scanFile(this.screencapPath, "image/*");
		}
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		// Disconnects once the latest path's scan completes. The null marks that no connection is
		// open for the next scanScreencap call; an earlier scan's late completion changes nothing.
		if (path.equals(screencapPath)) {
			scanner.disconnect();
			scanner = null;
		}
	}
}
