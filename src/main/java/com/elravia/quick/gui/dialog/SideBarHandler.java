/*
 * Handler that calls SideBarDialog.refreshItems() when it receives message 1, and ignores every
 * other message code.
 */
package com.elravia.quick.gui.dialog;

import android.os.Handler;
import android.os.Message;

final class SideBarHandler extends Handler {

	final SideBarDialog dialog;

	SideBarHandler (final SideBarDialog dialog) {
		super ();
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage (final Message msg) {
		switch (msg.what) {
		case 1:
			dialog.refreshItems ();
			break;

		default:
			break;
		}
	}
}
