package com.elravia.quick.gui;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;

import com.elravia.quick.settings.ScreenLockMode;

/**
 * Locks the screen at once when the app is a device admin, and else asks the user to make it one.
 */
public class LockScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenLockMode lockMode = ScreenLockMode.getInstance(getApplicationContext());
		if (lockMode.isAdminActive()) {
			lockMode.lockScreen();
		} else {
			// Only asks for admin rights; the screen is not locked on this start.
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, lockMode.getAdminComponent());
			startActivity(intent);
		}
		// Finishes on both paths, since the activity shows nothing of its own.
		finish();
	}
}
