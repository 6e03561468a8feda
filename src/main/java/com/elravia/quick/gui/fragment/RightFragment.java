package com.elravia.quick.gui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravia.base.ui.TextToggleButton;
import com.elravia.quick.R;
import com.elravia.quick.settings.BluetoothMode;
import com.elravia.quick.settings.GpsMode;
import com.elravia.quick.settings.SyncSettings;
import com.elravia.quick.settings.TetherSettings;
import com.elravia.quick.settings.WifiSettings;

/**
 * The status panel: a switch each for Wi-Fi, Bluetooth, the hotspot, GPS and sync, kept in step
 * with the system by RightFragmentReceiver, and a line that tells the last state seen.
 */
public class RightFragment extends Fragment implements View.OnClickListener {

	/**
	 * Created with the fragment, so the five Status objects outlive each view; bind in
	 * onCreateView points them at the new buttons.
	 */
	final StatusHelper statusHelper = new StatusHelper();
	private final RightFragmentReceiver receiver = new RightFragmentReceiver(this);
	private TextView statusText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rightfragmentlayout, container, false);
		statusText = (TextView) view.findViewById(R.id.statusText);
		statusHelper.wifi.bind(view, R.id.wifiToggleButton);
		statusHelper.bluetooth.bind(view, R.id.bluetoothToggleButton);
		statusHelper.wifiAp.bind(view, R.id.hotspotToggleButton);
		statusHelper.gps.bind(view, R.id.gpsToggleButton);
		statusHelper.sync.bind(view, R.id.syncToggleButton);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.status_panel);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so system changes are heard only while the
		// panel is in front; the two refreshes then pick up anything changed while it was paused.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		filter.addAction("android.intent.action.onequick.UPDATE_GPS");
		filter.addAction("android.intent.action.onequick.UPDATE_SYNC");
		filter.addAction("action.onequick.REFRESH_SETTINGS");
		getActivity().registerReceiver(receiver, filter);
		refreshSwitches();
		refreshLayout();
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}

	/** Shows a switch's state: 1 on, 0 off. */
	final void updateStatusView(int state) {
		// statusText exists only after onCreateView, so this must not run before the view is made.
		statusText.setText(state == 1 ? R.string.turned_on : R.string.turned_off);
	}

	/** Reads every switch's state from the system. */
	final void refreshSwitches() {
		for (Status status : statusHelper.all()) {
			status.update();
		}
	}

	/** Shows every switch as its last read state. */
	final void refreshLayout() {
		for (Status status : statusHelper.all()) {
			status.button.setChecked(status.state == 1);
		}
	}

	@Override
	public void onClick(View view) {
		for (Status status : statusHelper.all()) {
			if (status.button == view) {
				// The state read right after set may still be 0 while the switch is changing, so
				// the button and the status line can show off until a later read.
				status.set(((TextToggleButton) view).isChecked());
				status.update();
				updateStatusView(status.getState());
			}
		}
	}

	/** The panel's five switches. */
	final class StatusHelper {
		/**
		 * These are the same type numbers MenuFactory gives Wi-Fi, Bluetooth, the hotspot, GPS and
		 * auto sync.
		 */
		final Status wifi = new Status(1);
		final Status bluetooth = new Status(6);
		final Status wifiAp = new Status(13);
		final Status gps = new Status(2);
		final Status sync = new Status(9);

		Status wifi() {
			return wifi;
		}

		Status bluetooth() {
			return bluetooth;
		}

		Status wifiAp() {
			return wifiAp;
		}

		Status gps() {
			return gps;
		}

		Status sync() {
			return sync;
		}

		Status[] all() {
			// A new array on each call, always in this order.
			return new Status[] { wifi, bluetooth, wifiAp, gps, sync };
		}
	}

	/** One switch: the setting type (as the setting rows number them) and its last read state. */
	final class Status {
		private final int type;
		private int state;
		private TextToggleButton button;

		Status(int type) {
			this.type = type;
		}

		void bind(View root, int id) {
			button = (TextToggleButton) root.findViewById(id);
			button.setOnClickListener(RightFragment.this);
		}

		/** Reads the state from the system: 1 on, 0 off or changing. */
		void update() {
			boolean on;
			// Any type other than 1, 6, 13 and 2 is read as sync.
			if (type == 1) {
				on = WifiSettings.getInstance().getWifiState() == WifiManager.WIFI_STATE_ENABLED;
			} else if (type == 6) {
				on = BluetoothMode.getInstance().getState() == BluetoothMode.stateOn;
			} else if (type == 13) {
				on = TetherSettings.getInstance().isWifiApEnabled();
			} else if (type == 2) {
				on = GpsMode.getInstance().isGpsEnabled();
			} else {
				on = SyncSettings.getInstance().isSyncEnabled();
			}
			state = on ? 1 : 0;
			// Leaves the button alone while none is bound.
			if (button != null) {
				button.setChecked(on);
			}
		}

		int getState() {
			return state;
		}

		void set(boolean on) {
			if (type == 1) {
				WifiSettings.getInstance().setWifiEnabled(on);
			} else if (type == 6) {
				BluetoothMode.getInstance().setEnabled(on, false);
			} else if (type == 13) {
				TetherSettings.getInstance().enableWifiAp(on);
			} else if (type == 2) {
				// GPS ignores the requested value and only asks for a settings update.
				GpsMode.getInstance().requestSettingsUpdate();
			} else if (on != SyncSettings.getInstance().isSyncEnabled()) {
				SyncSettings.getInstance().toggleSync();
			}
		}
	}
}
