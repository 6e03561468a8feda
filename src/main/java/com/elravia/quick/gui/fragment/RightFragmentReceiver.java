/*
 * Keeps RightFragment's status toggles in step with broadcasts. For Wi-Fi, Bluetooth, hotspot, GPS
 * and sync changes it updates that toggle's state through the fragment's statusHelper and redraws
 * it with updateStatusView. For REFRESH_SETTINGS it rebuilds the switches and the layout. A null
 * helper entry or an action not listed leaves the screen as it is.
 */
package com.elravia.quick.gui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

final class RightFragmentReceiver extends BroadcastReceiver {

	final RightFragment fragment;
	/**
	 * Holds only the latest action and is overwritten on every onReceive call.
	 */
	private String action;

	RightFragmentReceiver(RightFragment rightFragment) {
		fragment = rightFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// Each branch updates the helper's state before reading getState, so the view shows
			// the value just refreshed.
			if (this.fragment.statusHelper.wifi() != null) {
				this.fragment.statusHelper.wifi().update();
				this.fragment.updateStatusView(fragment.statusHelper.wifi().getState());
			}
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			if (this.fragment.statusHelper.bluetooth() != null) {
				this.fragment.statusHelper.bluetooth().update();
				this.fragment.updateStatusView(fragment.statusHelper.bluetooth()
						.getState());
			}
		} else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {

			if (this.fragment.statusHelper.wifiAp() != null) {
				this.fragment.statusHelper.wifiAp().update();
				this.fragment.updateStatusView(fragment.statusHelper.wifiAp().getState());
			}
		} else if ("android.intent.action.onequick.UPDATE_GPS".equals(action)) {
			// GPS and sync use app-defined actions, so these branches only run when something in
			// the app broadcasts them.
			if (this.fragment.statusHelper.gps() != null) {
				this.fragment.statusHelper.gps().update();
				this.fragment.updateStatusView(this.fragment.statusHelper.gps().getState());
			}
		} else if ("android.intent.action.onequick.UPDATE_SYNC".equals(action)) {
			if (this.fragment.statusHelper.sync() != null) {
				this.fragment.statusHelper.sync().update();
				this.fragment.updateStatusView(fragment.statusHelper.sync().getState());
			}
		} else if ("action.onequick.REFRESH_SETTINGS".equals(action)) {
			// Switches are refreshed before the layout is rebuilt.
			this.fragment.refreshSwitches();
			this.fragment.refreshLayout();
		}
	}
}
