/*
 * Receives messages for a SideBarAdapter and, for what code 1, shows the cannot-run toast using
 * the adapter's context; every other code is ignored.
 */
package com.elravia.quick.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

final class SideBarHandler extends Handler {

	final SideBarAdapter owner;

	SideBarHandler(SideBarAdapter paramSideBarAdapter) {
		owner = paramSideBarAdapter;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		
		default:
			break;
		case 1:
			CustomizeToast.makeText(owner.context,
					R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
					R.drawable.dialog_alert_icon).show();

		}
	}
}
