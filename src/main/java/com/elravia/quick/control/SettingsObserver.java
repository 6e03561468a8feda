package com.elravia.quick.control;

/**
 * Told when a setting that it shows has been changed elsewhere.
 */
public interface SettingsObserver {

	/**
	 * Takes no argument: the observer reads the new value itself.
	 */
	void onSettingsChanged();
}
