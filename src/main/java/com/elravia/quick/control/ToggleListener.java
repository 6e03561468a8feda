package com.elravia.quick.control;

/**
 * Callback interface that reports the new checked state of a toggle.
 */
public interface ToggleListener {
	void onToggled(boolean checked);
}
