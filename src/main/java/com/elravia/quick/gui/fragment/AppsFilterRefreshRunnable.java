package com.elravia.quick.gui.fragment;

import com.common.util.MessageSender;

/**
 * Sends message 2 to the fragment's handler, which hides the toast.
 */
final class AppsFilterRefreshRunnable implements Runnable {

	final AppsFilterFragment fragment;

	AppsFilterRefreshRunnable(AppsFilterFragment appsFilterFragment) {
		this.fragment = appsFilterFragment;
	}

	@Override
	public final void run() {
		MessageSender.send(fragment.handler, 2);
	}
}
