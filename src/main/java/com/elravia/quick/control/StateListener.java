package com.elravia.quick.control;

/**
 * Callback interface with a plain update notice and a notice carrying the new enabled state.
 */
public interface StateListener {
	void onUpdate();
	void onEnabledChanged(boolean newState);
}
