/*
 * Shows a floating dialog with a single 0–15 slider that sets the music, ring, notification and
 * alarm streams together. The constructor reads the current stream levels. It takes the louder of
 * ring and music as a percentage and turns that into a starting slider position, then lists each
 * stream's level in the description text. Dragging only updates the percent label. The volumes are
 * written when the touch ends or when the min or max button is pressed. Both paths go through
 * applyVolumeProgress, which scales the slider to each stream's own maximum, adjusts the ringer
 * mode and asks the optional RowHost to refresh.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.base.ui.widgets.DiscreteSeekBar.OnProgressChangeListener;
import com.elravia.quick.R;
import com.elravia.quick.settingrow.RowHost;

/**
 * Implements the master volume dialog.
 */
public final class MasterVolumeDialog extends Dialog implements
		View.OnClickListener, OnProgressChangeListener {
	/**
	 * Looked up from the system service if null, in both the constructor and applyVolumeProgress.
	 */
	private AudioManager audioManager;
	/**
	 * Slider position from 0 to 15, derived once in the constructor from the current ring and
	 * music levels.
	 */
	private int initialProgress;
	private DiscreteSeekBar seekBar;
	/**
	 * Found with the same id as volumeText, so the live percent and the per-stream description
	 * share one TextView and each overwrites the other.
	 */
	private TextView percentText;
	private TextView volumeText;
	private ImageView minButton;
	private ImageView maxButton;
	/**
	 * Optional; refreshed after every applied volume change.
	 */
	private RowHost listener;

	public MasterVolumeDialog(Context context) {
		super(context, R.style.DimDialog);
		getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		setContentView(R.layout.mastervolumelayout);
		this.setCanceledOnTouchOutside(true);
		percentText = (TextView) this.findViewById(R.id.descr_view);

		findViewById(R.id.floatationCloseImage).setOnClickListener(this);

		seekBar = (DiscreteSeekBar) this.findViewById(R.id.slider_view);
		// These 15 steps are the scale that every percent calculation in this class divides by.
		seekBar.setMax(15);
		seekBar.setOnProgressChangeListener(this);

		volumeText = (TextView) this.findViewById(R.id.descr_view);

		minButton = (ImageView) this.findViewById(R.id.vminbutton);
		minButton.setOnClickListener(this);
		maxButton = (ImageView) this.findViewById(R.id.vmaxbutton);
		maxButton.setOnClickListener(this);

		minButton.setImageResource(R.drawable.ic_silent);
		maxButton.setImageResource(R.drawable.ic_sound);

		if (audioManager == null) {
			audioManager = (AudioManager) getContext().getSystemService(
					Context.AUDIO_SERVICE);
		}

		int musicVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int ringVol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		int notiVol = audioManager
				.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		int alarmVol = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

		int musicMax = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int ringMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

		// Example: ringVol 3 of 7 gives round(42.86) = 43 and musicVol 10 of 15 gives round(66.67)
		// = 67, so bigger is 67.
		int bigger = Math.max(Math.round(100f / ringMax * ringVol),
				Math.round(100f / musicMax * musicVol));
		// Continuing the example, 67 * 0.15 = 10.05, which roundVolume turns into slider position
		// 10.
		initialProgress = roundVolume(bigger * 0.15F);

		// Levels are passed in ring, notification, music, alarm order, the same order
		// applyVolumeProgress uses for this string.
		volumeText.setText(getContext().getString(
				R.string.master_volume_desc, ringVol, notiVol, musicVol,
				alarmVol));

		seekBar.setProgress(initialProgress);
	}

	public final void setListener(RowHost listener) {
		this.listener = listener;
	}

	@Override
	public final void onStartProgressTouch(DiscreteSeekBar seekBar) {

	}

	@Override
	public final void onProgressChanged(DiscreteSeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags change the label, so setProgress calls from code leave it as is. Integer
		// division means progress 10 shows 1000 / 15 = "66 %".
		if (fromUser && percentText != null) {
			percentText.setText((progress * 100 / 15) + " %");
		}
	}

	@Override
	public final void onStopProgressTouch(DiscreteSeekBar seekBar) {
		// Volumes are written once per drag, when the finger lifts, not on each step.
		applyVolumeProgress(seekBar.getProgress());
	}

	/**
	 * Gives all four streams the same share of their own maximum and brings the ringer mode in
	 * line with the new ring level. It then moves the slider and text to match and refreshes the
	 * host row. Callers pass 0 to 15, from the end of a drag or from the min and max buttons.
	 */
	private void applyVolumeProgress(int progress) {
		if (audioManager == null) {
			audioManager = (AudioManager) getContext().getSystemService(
					Context.AUDIO_SERVICE);
		}
		// The cast truncates: progress 10 gives (int) 66.67 = 66 percent.
		int vol = (int) (100f / 15 * progress);
		int musicMax = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int ringMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		int notiMax = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		int alarmMax = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_ALARM);

		// With 66 percent and a music maximum of 15, 9.9 rounds to 10. Only this stream passes
		// FLAG_PLAY_SOUND, so a feedback sound plays for music alone.
		int showMusic = roundVolume(vol * musicMax / 100f);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, showMusic,
				AudioManager.FLAG_PLAY_SOUND);

		// With progress 1 (6 percent) and a ring maximum of 7, 0.42 is lifted to 1 by roundVolume
		// instead of rounding to 0.
		int showRing = roundVolume(vol * ringMax / 100f);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, showRing, 0);

		int showNoti = roundVolume(vol * notiMax / 100f);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
				showNoti, 0);

		int showAlarm = roundVolume(vol * alarmMax / 100f);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, showAlarm, 0);

		// A ring level above zero takes the phone out of silent mode. A ring level of zero puts
		// any other mode, vibrate included, into silent. Every other combination leaves the mode
		// as it was.
		boolean allowRinger = showRing > 0
				& audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
		if (allowRinger) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
				&& showRing == 0) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}

		// Keeps the slider in step when the call came from the min or max button.
		seekBar.setProgress(progress);
		volumeText.setText(getContext().getString(
				R.string.master_volume_desc, showRing, showNoti, showMusic,
				showAlarm));

		if (listener != null) {
			listener.refresh();
		}
	}

	// Rounds a volume level, lifting small non-zero values to 1.
	private static int roundVolume(float vol) {
		// For example, 0.42 gives 1 and 0.15 gives 0; from 0.5 upward Math.round already yields at
		// least 1.
		return vol > 0.2f && vol < 0.5f ? 1 : Math.round(vol);
	}

	@Override
	public final void onClick(View v) {
		// Max and min jump straight to the ends of the 15-step scale and apply at once, with no
		// drag.
		if (v.getId() == R.id.vmaxbutton) {
			applyVolumeProgress(15);
		} else if (v.getId() == R.id.vminbutton) {
			applyVolumeProgress(0);
		} else if (v.getId() == R.id.floatationCloseImage) {
			this.dismiss();
		}
	}
}
