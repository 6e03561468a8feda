/*
 * Per-slider record for VolumeControlDialog, stored as the seek bar's tag: the slot index into
 * streamTypes, the stream's maximum volume, and the slider with its value label.
 */
package com.elravia.quick.gui.dialog;

import android.widget.TextView;

import com.elravia.base.ui.widgets.DiscreteSeekBar;

final class VolumeSlot {

	int maxVolume;
	int streamIndex;
	TextView valueText;
	DiscreteSeekBar seekBar;

	final VolumeControlDialog dialog;

	VolumeSlot (final VolumeControlDialog dialog) {
		super ();
		this.dialog = dialog;
	}
}
