/*
 * Message handler for BubbleDialog: code 1 shows the cannot-run toast with the alert icon on the
 * owner's context, and every other code is ignored.
 */
package com.elravia.quick.gui.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

final class BubbleDialogHandler extends Handler {
	final BubbleDialog owner;

	BubbleDialogHandler(final BubbleDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;
		case 1:
			CustomizeToast.makeText(owner.getContext(), R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
					R.drawable.dialog_alert_icon).show();
		}
	}
}
