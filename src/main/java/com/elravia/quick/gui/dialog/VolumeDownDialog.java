package com.elravia.quick.gui.dialog;

import android.content.Context;
import android.media.AudioManager;

/**
 * Lowers the music stream one step and shows its new level. Opened by a long press on the panel's
 * volume - button.
 */
public final class VolumeDownDialog extends VolumeUpDialog {

	public VolumeDownDialog(Context context) {
		super(context, AudioManager.ADJUST_LOWER);
	}
}
