/*
 * Locks the screen through DevicePolicyManager, using this app's LockDeviceAdminReceiver as the
 * admin component, and can check or remove that admin's active status. One instance is built from
 * the first context passed to getInstance; later contexts are ignored. Its settings page opens the
 * app's own LockScreenActivity.
 */
package com.elravia.quick.settings;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;
import com.elravia.quick.gui.LockScreenActivity;
import com.elravia.quick.receiver.LockDeviceAdminReceiver;

import java.util.ArrayList;
import java.util.List;

public final class ScreenLockMode {

	private static ScreenLockMode instance;
	private ComponentName adminComponent;
	private Context context;
	private DevicePolicyManager devicePolicyManager;

	public static ScreenLockMode getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenLockMode(context);
		}
		return instance;
	}

	private ScreenLockMode(Context context) {
		this.context = context;
		this.adminComponent = new ComponentName(context,
				LockDeviceAdminReceiver.class);
		this.devicePolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	public final void lockScreen() {
		try {
			// lockNow throws SecurityException when the component is not an active admin; that
			// case shows a no-permissions toast, and any other failure is silently ignored.
			this.devicePolicyManager.lockNow();
		} catch (SecurityException e) {
			CustomizeToast
					.makeText(this.context, R.string.no_permissions,
							Toast.LENGTH_SHORT,
							R.drawable.dialog_alert_icon).show();
		} catch (Exception e) {
		}
	}

	public final ComponentName getAdminComponent() {
		return this.adminComponent;
	}

	public final boolean isAdminActive() {
		return this.devicePolicyManager.isAdminActive(this.adminComponent);
	}

	public final void removeAdmin() {
		this.devicePolicyManager.removeActiveAdmin(this.adminComponent);
	}

	public final SettingsPage getSettingsPage(boolean newTask) {
		Intent intent = new Intent(this.context, LockScreenActivity.class);

		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		List<Intent> intents = new ArrayList<Intent>();
		intents.add(intent);
		return new SettingsPage(intents, getClass()
				.getName());
	}
}
