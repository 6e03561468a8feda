/*
 * Offers four ringer choices: silent, vibrate, sound, and vibrate plus sound. The choice is
 * applied through AudioManager and, from Jelly Bean on, the vibrate-when-ringing system setting.
 * While it is open the dialog is the callback in CallbackHolder, so other code can close it
 * through onComplete; dismiss clears that slot and then notifies the dismiss listener. After a
 * choice is applied the dialog closes and then asks the optional SettingsObserver and RowHost to
 * refresh.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.elravia.quick.R;
import com.elravia.quick.control.Callback;
import com.elravia.quick.control.CallbackHolder;
import com.elravia.quick.control.SettingsObserver;
import com.elravia.quick.control.TaskListener;
import com.elravia.quick.settingrow.RowHost;

public final class RingerModeDialog extends Dialog implements View.OnClickListener, Callback
{
	private AudioManager audioManager;
	private TaskListener dismissListener;
	private SettingsObserver soundController;
	private RowHost listener;

	public RingerModeDialog(Context context)
	{
		super(context, R.style.DimDialog);
		// Registered as soon as the dialog is built and cleared again in dismiss.
		CallbackHolder.getInstance().setCallback(this);
		this.audioManager = ((AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE));
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
		setContentView(R.layout.ringcontrollayout);
		this.findViewById(R.id.silentLinearLayout).setOnClickListener(this);
		this.findViewById(R.id.vibroLinearLayout).setOnClickListener(this);
		this.findViewById(R.id.soundLinearLayout).setOnClickListener(this);
		this.findViewById(R.id.vibroSoundLinearLayout).setOnClickListener(this);
		this.findViewById(R.id.floatationCloseImage).setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	public final void setDismissListener(TaskListener taskListener)
	{
		this.dismissListener = taskListener;
	}

	@Override
	public final void onComplete()
	{
		dismiss();
	}

	@Override
	public final void dismiss()
	{
		CallbackHolder.getInstance().setCallback(null);
		super.dismiss();
		if (this.dismissListener != null)
			this.dismissListener.onComplete();
	}

	public final void setListener(RowHost rowHost)
	{
		this.listener = rowHost;
	}

	@Override
	public final void onClick(View view)
	{
		// Defaults are normal ringer with vibration on; a view id that matches no branch applies
		// these.
		int vibrateSetting = AudioManager.VIBRATE_SETTING_ON;
		int ringerMode = AudioManager.RINGER_MODE_NORMAL;
		if (view.getId() == R.id.floatationCloseImage)
		{
			this.dismiss();
			return;
		}
		// Mapping: silent gives silent mode, vibrate only when silent, vibrate-when-ringing 0.
		// Vibrate plus sound gives normal mode, vibrate on, 1. Sound gives normal mode, vibrate
		// off, 0. Vibrate gives vibrate mode, vibrate on, 0.
		if (view.getId() == R.id.silentLinearLayout)
		{
			ringerMode = AudioManager.RINGER_MODE_SILENT;
			vibrateSetting = AudioManager.VIBRATE_SETTING_ONLY_SILENT;
			// The VIBRATE_WHEN_RINGING setting is written only from Jelly Bean on; older versions
			// rely on the AudioManager calls alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				Settings.System.putInt(getContext().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
		}
		else if (view.getId() == R.id.vibroSoundLinearLayout)
		{
			ringerMode = AudioManager.RINGER_MODE_NORMAL;
			vibrateSetting = AudioManager.VIBRATE_SETTING_ON;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				Settings.System.putInt(getContext().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
		}
		else if (view.getId() == R.id.soundLinearLayout)
		{
			ringerMode = AudioManager.RINGER_MODE_NORMAL;
			vibrateSetting = AudioManager.VIBRATE_SETTING_OFF;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				Settings.System.putInt(getContext().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
		}
		else if (view.getId() == R.id.vibroLinearLayout)
		{
			ringerMode = AudioManager.RINGER_MODE_VIBRATE;
			vibrateSetting = AudioManager.VIBRATE_SETTING_ON;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				Settings.System.putInt(getContext().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
		}
		// The ringer and notification vibrate settings are written before the ringer mode.
		this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, vibrateSetting);
		this.audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, vibrateSetting);
		this.audioManager.setRingerMode(ringerMode);
		// Dismissing first means the dismiss listener runs before the observer and row refresh
		// below.
		this.dismiss();
		if (this.soundController != null)
			this.soundController.onSettingsChanged();
		if (this.listener != null)
			this.listener.refresh();
	}

	public final void setSoundController(SettingsObserver soundController)
	{
		this.soundController = soundController;
	}
}
