/*
 * Runs on the thread that created BottomBarDialog; message 2 shows the cannot-run toast, message 1
 * rebuilds the owner's pager and any other code is ignored.
 */
package com.elravia.quick.gui.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

final class BottomBarHandler extends Handler {
	final BottomBarDialog owner;

	BottomBarHandler(final BottomBarDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;
		case 2:
			CustomizeToast.makeText(owner.getContext(), R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
					R.drawable.dialog_alert_icon).show();
			return;
		case 1:
			owner.updatePager();
			return;
		}
	}
}
