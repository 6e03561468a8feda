package com.elravia.quick.gui.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 reloads the touch slots.
 */
final class SortTouchRefreshHandler extends Handler {

	final SortTouchAppFragment fragment;

	/**
	 * Built with the no-argument Handler constructor, so messages run on the creating thread's
	 * looper.
	 */
	SortTouchRefreshHandler(SortTouchAppFragment sortTouchAppFragment) {
		fragment = sortTouchAppFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			fragment.loadTouchApps();
		}
	}
}
