package com.elravia.quick.gui.dialog;

import android.content.Context;
import android.media.AudioManager;

/**
 * The volume panel opened one step quieter (see VolumeUpDialog).
 */
public final class VolumeDownDialog extends VolumeControlDialog {

	public VolumeDownDialog(Context context) {
		super(context);
		// Same stream rule as VolumeUpDialog, lowered instead of raised.
		VolumeUpDialog.step(context, AudioManager.ADJUST_LOWER);
	}
}
