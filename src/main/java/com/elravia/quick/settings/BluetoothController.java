/*
 * Drives the default Bluetooth adapter on behalf of a BluetoothMode owner. Construction throws
 * UnsupportedOperationException when the device has no adapter, which BluetoothMode catches to
 * fall back. Otherwise it publishes the state numbers into BluetoothMode's static fields. Enabling
 * also starts the system request to make the device discoverable.
 */
package com.elravia.quick.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemProperties;

import com.elravia.quick.QuickApplication;

public final class BluetoothController implements ModeController {
	final BluetoothMode owner;
	private BluetoothAdapter adapter = null;

	public BluetoothController(BluetoothMode bluetoothMode) {
		owner = bluetoothMode;
		this.adapter = BluetoothAdapter.getDefaultAdapter();

		if (this.adapter != null) {
			// 10 to 13 match BluetoothAdapter's STATE_OFF, STATE_TURNING_ON, STATE_ON and
			// STATE_TURNING_OFF, so getState results can be compared with these fields; -1 marks
			// an unknown state.
			BluetoothMode.stateUnknown = -1;
			BluetoothMode.stateOff = 10;
			BluetoothMode.stateTurningOn = 11;
			BluetoothMode.stateOn = 12;
			BluetoothMode.stateTurningOff = 13;
		} else {
			throw new UnsupportedOperationException(
					"No default bluetooth adapter");
		}
	}
	
	@Override
	public final int getState() {
		return this.adapter.getState();
	}

	@Override
	public final void setEnabled(boolean enable, boolean isShowingDialog) {
		if (enable) {
			this.adapter.enable();

			// Reads a system property that is -1 when unset; negative values are clamped to 0
			// below.
			int discoverableDuration = SystemProperties.getInt(
					"debug.bt.discoverable_time", -1);

			if (discoverableDuration < 0) {
				discoverableDuration = 0;
			}

			// While a dialog is showing, a broadcast first asks it to close, and the discoverable
			// request sends a fixed 0 rather than the property value.
			if (isShowingDialog) {
				Intent intent = new Intent(
						"android.intent.action.onequick.END_SERVICE_DIALOG");
				QuickApplication.app.sendBroadcast(intent);

				intent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				intent.putExtra(
						BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
						0);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				QuickApplication.app.startActivity(intent);
			} else {
				Intent intent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				intent.putExtra(
						BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
						discoverableDuration);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				QuickApplication.app.startActivity(intent);
			}
		} else {
			this.adapter.disable();
		}
	}
}
