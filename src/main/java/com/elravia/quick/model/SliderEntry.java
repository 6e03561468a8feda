package com.elravia.quick.model;

import com.elravia.quick.settingrow.RowRenderer;
import com.elravia.quick.settingrow.SliderSettingRow;

/**
 * An entry set with a slider: brightness in percent (type 4) or the master volume in steps 0..15
 * (type 12). The icons sit on the buttons that jump to the minimum and the maximum.
 */
public final class SliderEntry extends MenuEntry {
	private final int min;
	private final int max;
	/**
	 * Starts at 0 and is never checked against min and max; setValue stores what it is given.
	 */
	private int value;
	private final int minIcon;
	private final int maxIcon;

	public SliderEntry(int id, int position, String title, int icon, int min, int max, int minIcon, int maxIcon) {
		super(id, position, title, icon);
		this.min = min;
		this.max = max;
		this.minIcon = minIcon;
		this.maxIcon = maxIcon;
	}

	public final int getMin() {
		return min;
	}

	public final int getMax() {
		return max;
	}

	public final int getValue() {
		return value;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	public final int getMinIcon() {
		return minIcon;
	}

	public final int getMaxIcon() {
		return maxIcon;
	}

	@Override
	public final RowRenderer getRow() {
		// Types 4 and 12 would otherwise get a toggle row from MenuEntry.
		return new SliderSettingRow();
	}
}
