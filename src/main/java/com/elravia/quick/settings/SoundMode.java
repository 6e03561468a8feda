/*
 * Reads and sets the ringer through AudioManager and builds a settings page for the sound screen.
 * One lazily created instance holds the AudioManager fetched at construction.
 */
package com.elravia.quick.settings;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;

import com.elravia.quick.QuickApplication;

import java.util.ArrayList;
import java.util.List;

public final class SoundMode {
	public static SoundMode instance = null;
	private AudioManager audioManager;

	public static SoundMode getInstance() {
		if (instance == null) {
			instance = new SoundMode();
		}
		return instance;
	}

	public SoundMode() {
		this.audioManager = (AudioManager) QuickApplication.app.getSystemService(Context.AUDIO_SERVICE);
	}

	public final SettingsPage getSettingsPage(boolean newTask) {
		Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		List<Intent> intents = new ArrayList<Intent>();
		intents.add(intent);
		return new SettingsPage(intents, getClass().getName());
	}

	public final int getRingerMode() {
		return this.audioManager.getRingerMode();
	}

	public final int getVibrateSetting() {
		// Reports the vibrate setting for the ringer type only.
		return this.audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
	}

	public final void setRingerMode(boolean soundOn) {
		// Only two modes are set here: true gives normal and false gives silent, so vibrate mode
		// is never chosen.
		if (soundOn) {
			this.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else {
			this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}
}
