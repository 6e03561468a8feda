/*
 * Renders and drives a min/max slider row for a SliderEntry of type 4 (screen brightness) or type
 * 12 (master volume). updateView reads the live system state into the entry and widgets, and the
 * min/max buttons, the checkbox and the end of a drag write changes back. Volume is applied at
 * once through applyVolumeLevel to four audio streams. Brightness is stored in the entry and
 * applied by this object's own run(), which is posted to a main-looper handler 45 ms later and
 * sets both the window brightness and the system brightness.
 */
package com.elravia.quick.settingrow;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.event.EventManager;
import com.common.util.StringUtils;
import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.quick.R;
import com.elravia.quick.control.Marker;
import com.elravia.quick.model.MenuEntry;
import com.elravia.quick.model.SliderEntry;
import com.elravia.quick.gui.dialog.DialogHost;
import com.elravia.quick.settings.BrightnessMode;

public final class SliderSettingRow implements View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener, RowRenderer, Runnable {

	private Context context;
	DiscreteSeekBar slider;
	private SliderEntry setting;
	private TextView descrView;
	private Window window;
	private Marker changeListener;
	private DialogHost dialogListener;
	private CheckBox checkBox;
	/**
	 * Main-looper handler, so run() touches the window on the UI thread; the row posts itself here
	 * as the brightness task.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private ImageView minButton, maxButton;

	private AudioManager audioManager;

	@Override
	public final View inflateView(Window window, LayoutInflater inflater, MenuEntry entry, Context context, boolean inDialog,
			int textColor) {
		this.context = context;
		this.window = window;
		this.setting = (SliderEntry)entry;
		LinearLayout row = (LinearLayout) inflater.inflate(R.layout.rowsettingminmaxsliderlayout, null);
		checkBox = (CheckBox) row.findViewById(R.id.clicable_right);
		checkBox.setOnClickListener(this);
		slider = (DiscreteSeekBar) row.findViewById(R.id.slider_view);
		// keep the parent from intercepting the slider's touches
		slider.setOnTouchListener(new ParentTouchGuard(this));
		// The slider range comes from the entry's max, while the volume math in this class uses a
		// fixed 15 steps.
		slider.setMax(setting.getMax());
		slider.setOnProgressChangeListener(this);
		descrView = (TextView) row.findViewById(R.id.descr_view);
		minButton = (ImageView) row.findViewById(R.id.min_button);
		minButton.setOnClickListener(this);
		maxButton = (ImageView) row.findViewById(R.id.max_button);
		maxButton.setOnClickListener(this);
		minButton.setImageResource(setting.getMinIcon());
		maxButton.setImageResource(setting.getMaxIcon());
		descrView.setTextColor(textColor);
		updateView();
		return row;
	}

	/**
	 * Type 4 reads the system brightness, converts it to a percent and stores it in the entry; in
	 * auto mode the slider and buttons are disabled, the label shows the auto-brightness string
	 * and the checkbox is checked. Any non-empty entry description is shown at the end and
	 * replaces the text set above.
	 */
	private void updateView() {
		// brightness
		if (setting.getType() == 4) {
			int brightness = BrightnessMode.getInstance().getBrightness();
			int percent = BrightnessMode.getInstance().brightnessToPercent(brightness);
			setting.setValue(percent);
			slider.setProgress(setting.getValue());
			
			
			if (BrightnessMode.getInstance().isAutoMode()) {
				slider.setEnabled(false);
				maxButton.setEnabled(false);
				minButton.setEnabled(false);
				descrView.setText(R.string.auto_brightness);
			} else {
				slider.setEnabled(true);
				maxButton.setEnabled(true);
				minButton.setEnabled(true);
				descrView.setText(percent + "%");
			}
			checkBox.setVisibility(View.VISIBLE);
			if (BrightnessMode.getInstance().isAutoMode()) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		// master volume
		} else if (setting.getType() == 12) {

			if (audioManager == null) {
				audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			}
			int volumeMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int volumeRing = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			int volumeNotification = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			int volumeAlarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
			int maxMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int maxRing = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
			// The master level is the louder of ring and music as a percent, scaled by 0.15 to the
			// 0..15 steps; e.g. ring 5 of 7 gives 71 and music 10 of 15 gives 67, so the max is
			// 71, and 71 * 0.15 = 10.65 rounds to 11.
			float percentRing = 100.0F / maxRing * volumeRing;
			float percentMusic = 100.0F / maxMusic * volumeMusic;
			int ringPercent = Math.round(percentRing);
			int musicPercent = Math.round(percentMusic);
			int masterVol = Math.max(ringPercent, musicPercent);
			masterVol = roundVolume(masterVol * 0.15F);
			setting.setValue(masterVol);
			setting.setDescription(context.getString(R.string.master_volume_desc,
								new Object[]{Integer.valueOf(volumeRing), Integer.valueOf(volumeNotification), Integer.valueOf(volumeMusic),
										Integer.valueOf(volumeAlarm)}));
			slider.setProgress(setting.getValue());
		}
		if (!StringUtils.isEmpty(setting.getDescription())) {
			descrView.setVisibility(View.VISIBLE);
			descrView.setText(setting.getDescription());
		}
	}

	/**
	 * The max and min buttons jump straight to the entry's limit. Volume is applied immediately.
	 * For brightness, auto mode is turned off, the value is stored, and any pending run() is
	 * replaced by one 45 ms ahead, so rapid taps apply only the last value. Each path records a
	 * named event with EventManager.
	 */
	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.max_button) {
			if (setting.getType() == 12) {
				slider.setProgress(setting.getMax());
				applyVolumeLevel(setting.getMax());
				if (!StringUtils.isEmpty(setting.getDescription())) {
					descrView.setVisibility(View.VISIBLE);
					descrView.setText(setting.getDescription());
				}
				EventManager.getInstance().increment("EventBatteryVolumeMax");
			} else if (setting.getType() == 4) {
				disableAutoBrightness();
				slider.setProgress(setting.getMax());
				setting.setValue(setting.getMax());
				handler.removeCallbacks(this);
				handler.postAtTime(this, SystemClock.uptimeMillis() + 45L);
				descrView.setText(setting.getMax() + "%");
				EventManager.getInstance().increment("EventBatteryBrightnessMax");
			}
		} else if (v.getId() == R.id.min_button) {
			if (setting.getType() == 12) {
				slider.setProgress(setting.getMin());
				applyVolumeLevel(setting.getMin());
				if (!StringUtils.isEmpty(setting.getDescription())) {
					descrView.setVisibility(View.VISIBLE);
					descrView.setText(setting.getDescription());
				}
				EventManager.getInstance().increment("EventBatteryVolumeMin");
			} else if (setting.getType() == 4) {
				disableAutoBrightness();
				slider.setProgress(setting.getMin());
				setting.setValue(setting.getMin());
				handler.removeCallbacks(this);
				handler.postAtTime(this, SystemClock.uptimeMillis() + 45L);
				descrView.setText(setting.getMin() + "%");
				EventManager.getInstance().increment("EventBatteryBrightnessMin");
			}
		} else if (v.getId() == R.id.clicable_right) {
			if (setting.getType() == 4) {
				if (BrightnessMode.getInstance().isAutoMode()) {
					BrightnessMode.getInstance().setAutoMode(false);
				} else {
					BrightnessMode.getInstance().setAutoMode(true);
				}
			}
			updateView();
		}
	}

	/**
	 * Called before every manual brightness change, so a manual level is applied only with auto
	 * mode off.
	 */
	private static void disableAutoBrightness() {
		if (BrightnessMode.getInstance().isAutoMode()) {
			BrightnessMode.getInstance().setAutoMode(false);
		}
	}

	/**
	 * Only updates the label during a user drag; nothing is applied until onStopProgressTouch.
	 * Volume shows the raw step, and other types show a percent of max minus min: e.g. min 10, max
	 * 60 and progress 25 give 25 * 100 / 50 = 50%, while a 0..100 range shows progress unchanged.
	 */
	@Override
	public final void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			if (setting.getType() == 12) {
				descrView.setText(String.valueOf(progress));
			} else {
				int minVal = setting.getMin();
				int maxVal = setting.getMax();
				int totalVal = 100;
				if (maxVal != 100 || minVal != 0) {
					totalVal = (maxVal - minVal);
					progress = progress * 100 / totalVal;
				}
				descrView.setText(String.valueOf(progress) + "%");
			}
		}
	}

	@Override
	public final void onStartProgressTouch(DiscreteSeekBar seekBar) {

	}

	/**
	 * Applies the final slider value the same way the min/max buttons do; any exception is
	 * swallowed and leaves the label as it was at the point of failure.
	 */
	@Override
	public final void onStopProgressTouch(DiscreteSeekBar seekBar) {
		try {
			if (setting.getType() == 12) {
				applyVolumeLevel(seekBar.getProgress());
				EventManager.getInstance().increment("EventBatteryVolume");
			} else if (setting.getType() == 4) {
				disableAutoBrightness();
				int progress = seekBar.getProgress();
				setting.setValue(progress);
				handler.removeCallbacks(this);
				handler.postAtTime(this, SystemClock.uptimeMillis() + 45L);
				descrView.setText(String.valueOf(progress) + "%");
				EventManager.getInstance().increment("EventBatteryBrightness");
			}
			if (!StringUtils.isEmpty(setting.getDescription())) {
				descrView.setVisibility(View.VISIBLE);
				descrView.setText(setting.getDescription());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Maps a 0..15 slider step to a percent and then to each stream's own range. E.g. step 10
	 * gives (int)(6.667 * 10) = 66, so music with max 15 gets 9.9, rounded to 10, and ring with
	 * max 7 gets 4.62, rounded to 5. Only the music change uses FLAG_PLAY_SOUND; the other streams
	 * are set without it.
	 */
	private void applyVolumeLevel(int progress) {
		if (audioManager == null)
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// slider steps 0..15 mapped to percent
		int volume = (int) (100.0F / 15.0F * progress);
		int maxStreamVolumeMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int maxStreamVolumeRing = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		int maxStreamVolumeNotification = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		int maxStreamVolumeAlarm = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		int valueToSetMusic = roundVolume(maxStreamVolumeMusic * volume / 100.0F);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, valueToSetMusic, AudioManager.FLAG_PLAY_SOUND);
		int valueToSetRing = roundVolume(maxStreamVolumeRing * volume / 100.0F);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, valueToSetRing, 0);
		int valueToSetNotification = roundVolume(maxStreamVolumeNotification * volume / 100.0F);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, valueToSetNotification, 0);
		int valueToSetAlarm = roundVolume(volume * maxStreamVolumeAlarm / 100.0F);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, valueToSetAlarm, 0);
		// A nonzero ring level takes the device out of silent mode into normal mode; a zero ring
		// level switches to silent unless the device is already silent.
		boolean leaveSilent = (valueToSetRing > 0) & (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
		if (leaveSilent) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && valueToSetRing == 0) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
		// The entry, its description and the slider are updated from the levels actually set, so
		// the label shows the values after rounding.
		setting.setValue(progress);
		setting.setDescription(context.getString(R.string.master_volume_desc,
								new Object[]{Integer.valueOf(valueToSetRing), Integer.valueOf(valueToSetNotification), Integer.valueOf(valueToSetMusic),
										Integer.valueOf(valueToSetAlarm)}));
		slider.setProgress(progress);
	}

	/**
	 * Like Math.round, except values strictly between 0.2 and 0.5 become 1 instead of 0, so a
	 * small nonzero request is not muted: 0.3 gives 1, 0.1 gives 0 and 1.5 gives 2.
	 */
	private static int roundVolume(float value) {
		return ((value > 0.2F) && (value < 0.5F)) ? 1 : Math.round(value);
	}

	/**
	 * Brightness task: converts the stored percent back to a brightness value, sets the window's
	 * screenBrightness to that value as a fraction of BrightnessMode.rangeMax, and then writes it
	 * to the system setting; any exception ends the task without effect.
	 */
	@Override
	public final void run() {
		try {
			//apply the brightness to the window
			int brightness = BrightnessMode.getInstance().percentToBrightness(setting.getValue());
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.screenBrightness = (float) brightness / BrightnessMode.rangeMax;
			window.setAttributes(lp);
			//apply the brightness to the system
			BrightnessMode.getInstance().setBrightness(brightness);
		} catch (Exception e) {
		}
	}

	@Override
	public final void setDialogHost(DialogHost dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public final void refresh() {
		updateView();
	}

	@Override
	public final MenuEntry getSetting() {
		return setting;
	}

	@Override
	public final void setChangeListener(Marker changeListener) {
		this.changeListener = changeListener;
	}
}
