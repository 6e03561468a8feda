/*
 * Floating dialog with six volume sliders, a ringer-mode toggle and a checkbox linking the ring
 * and notification sliders. onStart calls loadVolumes, which builds a VolumeSlot per slider from
 * current volumes and ringer mode. It then calls updateRingerUi, which sets the icon, the toggle
 * and the checkbox. Releasing a slider writes that stream's volume and, when linked, mirrors it
 * onto the partner slider. The checkbox stores notifications_use_ring_volume and the toggle
 * switches ringer mode and reloads. The dialog registers with CallbackHolder on creation and
 * unregisters in dismiss before running dismissCallback.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravia.base.ui.TextToggleButton;
import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.quick.R;
import com.elravia.quick.control.Callback;
import com.elravia.quick.control.CallbackHolder;
import com.elravia.quick.control.TaskListener;

/**
 * The floating 'Volume control' dialog.
 */
public class VolumeControlDialog extends Dialog implements View.OnClickListener,
	DiscreteSeekBar.OnProgressChangeListener, Callback {

	/**
	 * Slot i pairs streamTypes[i] with volumeTextIds[i] and volumeSliderIds[i]. Index 0 (ring) and
	 * index 1 (notification) form the linkable pair, and the last index (system) follows the
	 * ringer mode along with them.
	 */
	private static final int[] streamTypes = {
		AudioManager.STREAM_RING, // 2
		AudioManager.STREAM_NOTIFICATION, // 5
		AudioManager.STREAM_MUSIC, // 3
		AudioManager.STREAM_ALARM, // 4
		AudioManager.STREAM_VOICE_CALL, // 0
		AudioManager.STREAM_SYSTEM // 1
	};

	private static final int[] volumeTextIds = {
		R.id.volumeText1,
		R.id.volumeText2,
		R.id.volumeText3,
		R.id.volumeText4,
		R.id.volumeText5,
		R.id.volumeText6
	};

	private static final int[] volumeSliderIds = {
		R.id.volumeSlider1,
		R.id.volumeSlider2,
		R.id.volumeSlider3,
		R.id.volumeSlider4,
		R.id.volumeSlider5,
		R.id.volumeSlider6
	};

	private AudioManager audioManager;

	private int ringerMode;
	private int vibrateSetting;

	private boolean notificationsUseRingVolume;

	/**
	 * When true, updateRingerUi pins the link checkbox checked and unclickable. It is set on API
	 * 11 (Honeycomb) and later.
	 */
	private boolean linkLocked = false;

	private VolumeSlot secondarySlot;
	private VolumeSlot primarySlot;

	private TextToggleButton ringerModeToggle;
	private TaskListener dismissCallback;
	private ImageView volumeIcon;

	private CheckBox volumeCheckbox;

	public VolumeControlDialog (Context context) {
		super (context, R.style.DimDialog);

		// Register/link the Callback to the CallbackHolder
		CallbackHolder.getInstance ().setCallback (this);

		audioManager = (AudioManager) getContext ().getSystemService (Context.AUDIO_SERVICE);

		getWindow ().getAttributes ().windowAnimations = R.style.PopupwindowInStyle;
		getWindow ().setType (WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		setContentView (R.layout.volumecontrollayout);

		findViewById (R.id.floatationCloseImage).setOnClickListener (this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			linkLocked = true;

		} else {
			linkLocked = false;
		}
		setCanceledOnTouchOutside (true);
	}

	public final void setDismissCallback (final TaskListener dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	@Override
	public final void dismiss () {

		// Remove the callback and dismiss
		CallbackHolder.getInstance ().setCallback (null);
		super.dismiss ();

		if (dismissCallback != null) {
			dismissCallback.onComplete ();
		}
	}

	@Override
	protected final void onStart () {
		super.onStart ();
		// This must run before updateRingerUi, which reads primarySlot.seekBar set by this call.
		loadVolumes ();
		volumeIcon = (ImageView) findViewById (R.id.volumeIcon);
		ringerModeToggle = (TextToggleButton) findViewById (R.id.ringmodeToggleButton);
		ringerModeToggle.setOnClickListener (this);
		volumeCheckbox = (CheckBox) findViewById (R.id.volumeCheckbox);
		volumeCheckbox.setOnClickListener (this);
		volumeCheckbox.setChecked (notificationsUseRingVolume);
		updateRingerUi ();
	}

	private void loadVolumes () {
		// A missing setting reads as 1, so the sliders count as linked by default.
		notificationsUseRingVolume =
			Settings.System.getInt (getContext ().getContentResolver (), "notifications_use_ring_volume", 1)
			== 1;

		final int count = streamTypes.length;
		ringerMode = audioManager.getRingerMode ();
		// Used only to choose between the sound icon and the vibrate-plus-sound icon in normal
		// mode.
		vibrateSetting = audioManager.getVibrateSetting (AudioManager.VIBRATE_TYPE_RINGER);

		for (int i = 0; i < count; i++) {
			// the notification slider shows the ring stream's values
			int currentVolume, maxVolume;
			// Slot 1 starts from the ring stream's volume and range, matching slot 0. A release on
			// slot 1 still writes streamTypes[1], the notification stream.
			if (i == 1) {
				currentVolume = audioManager.getStreamVolume (streamTypes[i - 1]);
				maxVolume = audioManager.getStreamMaxVolume (streamTypes[i - 1]);
			} else {
				currentVolume = audioManager.getStreamVolume (streamTypes[i]);
				maxVolume = audioManager.getStreamMaxVolume (streamTypes[i]);
			}

			TextView tv = (TextView) findViewById (volumeTextIds[i]);
			DiscreteSeekBar seek = (DiscreteSeekBar) findViewById (volumeSliderIds[i]);
			seek.setOnProgressChangeListener (this);

			final VolumeSlot sd = new VolumeSlot (this);
			sd.streamIndex = i;
			sd.valueText = tv;
			sd.maxVolume = maxVolume;

			// In silent mode the ring, notification and system sliders (indices 0, 1 and count-1)
			// are disabled, and normal mode enables them again.
			if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
				if (i == 0 || i == 1 || i == (count - 1)) {
					seek.setEnabled (false);
				}
			} else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
				if (i == 0 || i == 1 || i == (count - 1)) {
					seek.setEnabled (true);
				}
			} else {
				if (ringerMode == AudioManager.RINGER_MODE_NORMAL && (i == 0 || i == 1 || i == (count - 1))) {
					seek.setEnabled (true);
				}
			}

			sd.seekBar = seek;
			seek.setTag (sd);
			seek.setMax (maxVolume);
			seek.setProgress (currentVolume);
			tv.setText ((new StringBuilder (String.valueOf (currentVolume))).append ("/").append (maxVolume).toString ());
			if (i == 0) {
				primarySlot = sd;
			} else if (i == 1) {
				secondarySlot = sd;
			}
		}
	}

	/**
	 * Silent mode shows the silent icon, unchecks the toggle and disables the ring slider. Normal
	 * mode shows the sound or vibrate-plus-sound icon according to vibrateSetting. Any other mode,
	 * such as vibrate, shows the vibrate icon. All non-silent modes check the toggle and enable
	 * the ring slider.
	 */
	private void updateRingerUi () {
		if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
			volumeIcon.setImageResource (R.drawable.ic_silent);
			ringerModeToggle.setChecked (false);
			primarySlot.seekBar.setEnabled (false);

		} else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			if (vibrateSetting == AudioManager.VIBRATE_SETTING_ON) {
				volumeIcon.setImageResource (R.drawable.ic_vibro_sound);

			} else {
				volumeIcon.setImageResource (R.drawable.ic_sound);
			}

			primarySlot.seekBar.setEnabled (true);
			ringerModeToggle.setChecked (true);

		} else {
			primarySlot.seekBar.setEnabled (true);
			volumeIcon.setImageResource (R.drawable.ic_vibro);
			ringerModeToggle.setChecked (true);
		}

		if (linkLocked) {
			volumeCheckbox.setChecked (true);
			volumeCheckbox.setClickable (false);
		}
	}

	@Override
	public final void onProgressChanged (final DiscreteSeekBar seekBar, final int progress, final boolean fromUser) {
	}

	@Override
	public final void onStartProgressTouch (final DiscreteSeekBar seekBar) {
	}

	/**
	 * Volume is written only when a drag ends, since onProgressChanged does nothing.
	 * FLAG_ALLOW_RINGER_MODES lets the change switch the ringer mode, and FLAG_PLAY_SOUND plays a
	 * sample.
	 */
	@Override
	public final void onStopProgressTouch (final DiscreteSeekBar seekBar) {
		final VolumeSlot slot = (VolumeSlot) seekBar.getTag ();
		audioManager.setStreamVolume (streamTypes[slot.streamIndex], slot.seekBar.getProgress (),
			AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
		final String volUpdate = (new StringBuilder (String.valueOf (seekBar.getProgress ())))
			.append ("/").append (seekBar.getMax ()).toString ();
		slot.valueText.setText (volUpdate);

		// When linked, moving either slider of the pair copies its value and text to the other.
		// Only the touched slider's stream is written by the call above.
		if (volumeCheckbox.isChecked () && slot == primarySlot) {
			secondarySlot.seekBar.setProgress (seekBar.getProgress ());
			secondarySlot.valueText.setText (volUpdate);

		} else {
			if (volumeCheckbox.isChecked () && slot == secondarySlot) {
				primarySlot.seekBar.setProgress (seekBar.getProgress ());
				primarySlot.valueText.setText (volUpdate);
			}
		}
	}

	@Override
	public void onClick (final View v) {
		if (v.getId () == R.id.volumeCheckbox) {
			final boolean linkSeekBars = volumeCheckbox.isChecked ();
			// Linking disables the notification slider and snaps it to the ring value, and
			// unlinking enables it again. The setting is stored as 1 or 0 in either case.
			if (linkSeekBars) {
				secondarySlot.seekBar.setEnabled (false);
				secondarySlot.seekBar.setProgress (primarySlot.seekBar.getProgress ());
				secondarySlot.valueText.setText (primarySlot.valueText.getText ());
			} else {
				secondarySlot.seekBar.setEnabled (true);
			}
			Settings.System.putInt (getContext ().getContentResolver (), "notifications_use_ring_volume",
				!linkSeekBars ? 0 : 1);
		} else if (v.getId () == R.id.ringmodeToggleButton) {
			// Checked means normal and unchecked means silent, so the toggle never selects
			// vibrate. The sliders and UI are rebuilt because slider enablement depends on the
			// mode.
			audioManager.setRingerMode (ringerModeToggle.isChecked () ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
			loadVolumes ();
			updateRingerUi ();
		} else if (v.getId () == R.id.floatationCloseImage) {
			dismiss ();
		}
	}

	@Override
	public void onComplete () {
		dismiss ();
	}
}
