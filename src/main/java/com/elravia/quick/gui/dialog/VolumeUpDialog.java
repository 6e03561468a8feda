package com.elravia.quick.gui.dialog;

import android.content.Context;
import android.media.AudioManager;

/**
 * The volume panel opened one step louder: the stream that the volume keys change, music while it
 * plays and else the ringer, is raised before the panel reads the volumes.
 */
public final class VolumeUpDialog extends VolumeControlDialog {

	public VolumeUpDialog(Context context) {
		super(context);
		step(context, AudioManager.ADJUST_RAISE);
	}

	/** Moves the volume-key stream one step in the given direction (AudioManager.ADJUST_*). */
	static void step(Context context, int direction) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// FLAG_ALLOW_RINGER_MODES lets a step down on the ringer reach vibrate or silent. Without
		// FLAG_SHOW_UI the system volume panel stays hidden.
		audioManager.adjustStreamVolume(audioManager.isMusicActive() ? AudioManager.STREAM_MUSIC
				: AudioManager.STREAM_RING, direction, AudioManager.FLAG_ALLOW_RINGER_MODES);
	}
}
