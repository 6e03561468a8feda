package com.elravia.quick.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the touch slots when REFRESH_TOUCH arrives. Other actions are ignored.
 */
final class SortTouchRefreshReceiver extends BroadcastReceiver {

	final SortTouchAppFragment fragment;

	SortTouchRefreshReceiver(SortTouchAppFragment sortTouchAppFragment) {
		fragment = sortTouchAppFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The literal is compared against the action, so an intent with no action simply does not
		// match.
		if ("action.onequick.REFRESH_TOUCH".equals(intent.getAction())) {
			fragment.loadTouchApps();
		}
	}
}
