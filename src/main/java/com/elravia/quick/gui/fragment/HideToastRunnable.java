/*
 * Sends message code 2 to the fragment's handler, which AppsFilterHandler treats as hiding the
 * toast layout.
 */
package com.elravia.quick.gui.fragment;

import com.common.util.MessageSender;

final class HideToastRunnable implements Runnable {

	final AppsFilterFragment fragment;

	HideToastRunnable(AppsFilterFragment appsFilterFragment) {
		this.fragment = appsFilterFragment;
	}

	@Override
	public final void run() {
		MessageSender.send(fragment.handler, 2);
	}
}
