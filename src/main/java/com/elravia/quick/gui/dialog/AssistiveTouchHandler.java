package com.elravia.quick.gui.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

/**
 * Messages 1 and 2 (an app, intent or screen that failed to start) show the could-not-run toast.
 */
final class AssistiveTouchHandler extends Handler {
	final AssistiveTouchDialog owner;

	AssistiveTouchHandler(final AssistiveTouchDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void handleMessage(Message message) {
		// Runs on the looper of the thread that built the handler. Any other message code does
		// nothing.
		switch (message.what) {
		default:
			return;
		case 1:
		case 2:
			CustomizeToast.makeText(owner.getContext(), R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
					R.drawable.dialog_alert_icon).show();
		}
	}
}
