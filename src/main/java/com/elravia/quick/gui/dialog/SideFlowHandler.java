/*
 * Handler for SideFlowDialog. Message 1 shows a short alert-icon toast saying the app cannot be
 * run, message 2 calls refreshFlow(), and any other code is ignored.
 */
package com.elravia.quick.gui.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

final class SideFlowHandler extends Handler {

	final SideFlowDialog dialog;

	SideFlowHandler(final SideFlowDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage (final Message msg) {
		switch (msg.what) {
		case 1:
			CustomizeToast.makeText (dialog.getContext (), R.string.can_not_run_this_app, Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show ();
			break;

		case 2:
			dialog.refreshFlow ();
			break;

		default:
			break;
		}
	}
}
