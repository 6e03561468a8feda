package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.quick.R;

/**
 * Raises the music stream one step and shows its new level, as a floating dialog like
 * VolumeControlDialog. Opened by a long press on the panel's volume + button.
 */
public class VolumeUpDialog extends Dialog implements View.OnClickListener {

	public VolumeUpDialog(Context context) {
		this(context, AudioManager.ADJUST_RAISE);
	}

	VolumeUpDialog(Context context, int direction) {
		super(context, R.style.DimDialog);
		getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setContentView(R.layout.mastervolumelayout);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.floatationCloseImage).setOnClickListener(this);

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		DiscreteSeekBar seekBar = (DiscreteSeekBar) findViewById(R.id.slider_view);
		seekBar.setMax(max);
		seekBar.setProgress(volume);
		((TextView) findViewById(R.id.descr_view)).setText(volume + " / " + max);
	}

	@Override
	public final void onClick(View v) {
		dismiss();
	}
}
