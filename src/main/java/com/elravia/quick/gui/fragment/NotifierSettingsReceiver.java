/*
 * Listens for the REFRESH_NOTIFIER broadcast and reloads the notifier settings fragment's
 * shortcuts; any other action it receives is ignored.
 */
package com.elravia.quick.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NotifierSettingsReceiver extends BroadcastReceiver {

	final NotifierSettingsFragment fragment;

	NotifierSettingsReceiver(NotifierSettingsFragment notifierSettingsFragment) {
		fragment = notifierSettingsFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The constant is compared first, so an intent with a null action simply fails the check.
		if ("action.onequick.REFRESH_NOTIFIER".equals(intent.getAction())) {
			fragment.loadShortcuts();
		}
	}
}
