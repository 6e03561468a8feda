/*
 * Front for Bluetooth on/off control that chooses a ModeController at construction:
 * PreferredBluetoothController first, then BluetoothController, else none. Each call forwards to
 * that controller. With no controller, setEnabled does nothing, getState returns stateUnknown and
 * isAvailable is false.
 */
package com.elravia.quick.settings;

import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothMode {
	final private String tag = "BluetoothMode";

	/**
	 * These fields are filled in by a controller's constructor; until that runs, each holds Java's
	 * default 0.
	 */
	public static int stateOff;
	public static int stateOn;
	public static int stateTurningOff;
	public static int stateTurningOn;
	public static int stateUnknown;

	static BluetoothMode instance = null;
	private ModeController controller;

	public static BluetoothMode getInstance() {
		if(instance == null){
			instance = new BluetoothMode();
		}
		return instance;
	}
	
	public BluetoothMode() {
		try {
			// Any exception from a constructor moves on to the next choice, including
			// BluetoothController's exception when no adapter exists.
			controller = new PreferredBluetoothController(this);
		} catch (Exception e) {
			try {
				controller = new BluetoothController(this);
			} catch (Exception e2) {
				controller = null;
			}
		}
	}
	
	public final SettingsPage getSettingsPage(boolean newTask) {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		List<Intent> intents = new ArrayList<Intent>();
		intents.add(intent);
		return new SettingsPage(intents, getClass().getName());
	}

	public final void setEnabled(boolean enabled, boolean isShowingDialog) {
		if (this.controller != null)
			this.controller.setEnabled(enabled, isShowingDialog);
	}
	
	public final int getState() {        
        return this.controller != null ? this.controller.getState() : stateUnknown;
	}

	public final boolean isAvailable() {
		return this.controller != null;
	}
}
