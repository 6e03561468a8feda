package com.elravia.quick.control;

/**
 * Told when a setting that it shows has changed its state.
 */
public interface StateObserver {

	/**
	 * Takes no argument: the observer reads the new state itself.
	 */
	void onStateChanged();
}
