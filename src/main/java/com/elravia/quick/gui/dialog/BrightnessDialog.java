/*
 * Floating dialog that sets screen brightness with a 0–100 seek bar, min and max buttons and an
 * auto-mode toggle. The buttons and the end of a drag store a percent in brightness and post this
 * Runnable 45 ms later, first removing any pending post, so only the latest value is applied. run
 * converts the percent to the BrightnessMode scale, sets it on this window for an immediate effect
 * and stores it through BrightnessMode. updateViews reads the current setting back and disables
 * the controls while auto mode is on.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.quick.R;
import com.elravia.quick.control.TaskListener;
import com.elravia.quick.settings.BrightnessMode;

public final class BrightnessDialog extends Dialog 
implements android.view.View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener, Runnable {
	private Handler handler = new Handler();
	private TaskListener listener;
	private ImageView maxButton;
	private ImageView minButton;
	private DiscreteSeekBar seekBar;
	private TextView brightnessText;
	/**
	 * Percent from 0 to 100, written by the UI handlers and read by run when the delayed post
	 * fires.
	 */
	private int brightness;
	/**
	 * Cached from the window on the first run and reused afterwards.
	 */
	private WindowManager.LayoutParams layoutParams;

	public final void setListener(TaskListener listener) {
		this.listener = listener;
	}

	/**
	 * Converts the stored brightness to a percent; in auto mode the controls are disabled and the
	 * label shows the auto text instead of the number.
	 */
	private void updateViews() {
		brightness = BrightnessMode.brightnessToPercent(
				BrightnessMode.getInstance().getBrightness());
		seekBar.setProgress(brightness);
		if (BrightnessMode.isAutoMode()) {
			seekBar.setEnabled(false);
			maxButton.setEnabled(false);
			minButton.setEnabled(false);
			brightnessText.setText(R.string.auto_brightness);
		} else {
			seekBar.setEnabled(true);
			maxButton.setEnabled(true);
			minButton.setEnabled(true);
			brightnessText.setText(brightness + "%");
		}
	}

	public BrightnessDialog(Context context) {
		super(context, R.style.DimDialog);
		getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
		// The system-alert window type lets the dialog appear above other apps, which needs the
		// overlay permission.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setContentView(R.layout.brightnesslayout);
		findViewById(R.id.floatationCloseImage).setOnClickListener(this);
		findViewById(R.id.clicable_right).setOnClickListener(this);

		minButton = (ImageView) findViewById(R.id.min_button);
		minButton.setOnClickListener(this);

		maxButton = (ImageView) findViewById(R.id.max_button);
		maxButton.setOnClickListener(this);

		seekBar = (DiscreteSeekBar) findViewById(R.id.brightnessSeekBar);
		// Max of 100 keeps seek bar progress equal to the percent held in brightness.
		seekBar.setMax(100);
		seekBar.setOnProgressChangeListener(this);

		setCanceledOnTouchOutside(true);

		brightnessText = (TextView) findViewById(R.id.brightnessView);

		updateViews();
	}

	@Override
	public final void run() {
		// Window brightness takes a fraction from 0 to 1, so the converted value is divided by
		// BrightnessMode.rangeMax below.
		int brightnessValue = BrightnessMode.percentToBrightness(brightness);
		if (layoutParams == null) {
			layoutParams = getWindow().getAttributes();
		}
		layoutParams.screenBrightness = brightnessValue/(float)BrightnessMode.rangeMax;
		// Reassigning the attributes is what makes the window apply the new brightness.
		getWindow().setAttributes(layoutParams);
		BrightnessMode.getInstance().setBrightness(brightnessValue);
	}
	
	@Override
	public final void dismiss() {
		super.dismiss();
		// The listener hears of the close only after the window is gone.
		if (listener != null) {
			listener.onComplete();
		}
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.max_button) {
			seekBar.setProgress(100);
			brightness = 100;
			handler.removeCallbacks(this);
			// Removing first means a burst of taps applies only the last value, 45 ms after it.
			handler.postAtTime(this, 45 + SystemClock.uptimeMillis());
			brightnessText.setText(brightness + "%");
		} else if (view.getId() == R.id.min_button) {
			seekBar.setProgress(0);
			brightness = 0;
			handler.removeCallbacks(this);
			handler.postAtTime(this, 45 + SystemClock.uptimeMillis());
			brightnessText.setText(brightness + "%");
		} else if (view.getId() == R.id.floatationCloseImage) {
			dismiss();
		} else if (view.getId() == R.id.clicable_right) {
			// Flips auto mode, then updateViews enables or disables the controls to match.
			if (BrightnessMode.isAutoMode()) {
				BrightnessMode.setAutoMode(false);
			} else {
				BrightnessMode.setAutoMode(true);
			}
			updateViews();
		}
	}

	@Override
	public final void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
		// During a drag only the label follows; the brightness itself is applied in
		// onStopProgressTouch.
		if (fromUser) {
			int progress = seekBar.getProgress();
			if (brightnessText != null) {
				brightnessText.setText(String.valueOf(progress) + "%");
			}
		}
	}

	@Override
	public final void onStartProgressTouch(DiscreteSeekBar seekBar) {
		
	}

	@Override
	public final void onStopProgressTouch(DiscreteSeekBar seekBar) {
		// Takes the final position when the finger lifts and schedules it like the buttons do.
		brightness = seekBar.getProgress();
		handler.removeCallbacks(this);
		handler.postAtTime(this, 45 + SystemClock.uptimeMillis());
		brightnessText.setText(brightness + "%");
	}
}
