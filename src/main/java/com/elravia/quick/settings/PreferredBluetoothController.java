package com.elravia.quick.settings;

import android.content.Context;

import com.elravia.quick.QuickApplication;

import java.lang.reflect.Method;

/**
 * Bluetooth through the service that releases before Android 2.0 register as "bluetooth", whose
 * states are 0 off, 1 turning on, 2 on, 3 turning off and -1 error. Where that service lacks these
 * methods the constructor throws, and BluetoothMode falls back to BluetoothController.
 */
public final class PreferredBluetoothController implements ModeController {
	final BluetoothMode owner;
	private final Object service;
	private final Method stateMethod;
	private final Method enableMethod;
	private final Method disableMethod;

	public PreferredBluetoothController(BluetoothMode bluetoothMode) throws Exception {
		owner = bluetoothMode;
		service = QuickApplication.app.getSystemService(Context.BLUETOOTH_SERVICE);
		if (service == null) {
			throw new UnsupportedOperationException("No bluetooth service");
		}
		// getMethod throws NoSuchMethodException when a method is missing, and the constructor
		// passes that on.
		stateMethod = service.getClass().getMethod("getBluetoothState");
		enableMethod = service.getClass().getMethod("enable");
		disableMethod = service.getClass().getMethod("disable");
		// Set only after all three methods were found, so a failed construction leaves
		// BluetoothMode's states unchanged.
		BluetoothMode.stateUnknown = -1;
		BluetoothMode.stateOff = 0;
		BluetoothMode.stateTurningOn = 1;
		BluetoothMode.stateOn = 2;
		BluetoothMode.stateTurningOff = 3;
	}

	@Override
	public final int getState() {
		try {
			// Any failure of the call, a null result included, reads as stateUnknown, -1.
			return ((Integer) stateMethod.invoke(service)).intValue();
		} catch (Exception e) {
			return BluetoothMode.stateUnknown;
		}
	}

	@Override
	public final void setEnabled(boolean enable, boolean isShowingDialog) {
		// Errors are not passed on; callers learn the result through getState. isShowingDialog is
		// not used here.
		try {
			(enable ? enableMethod : disableMethod).invoke(service);
		} catch (Exception e) {
		}
	}
}
