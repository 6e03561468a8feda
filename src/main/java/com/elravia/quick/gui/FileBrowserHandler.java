package com.elravia.quick.gui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

/**
 * what = 1: the chosen file could not be opened.
 */
final class FileBrowserHandler extends Handler {
	private final FileBrowserActivity owner;

	/**
	 * Bound to the looper of the creating thread, which must be the main thread for the toast.
	 */
	FileBrowserHandler(FileBrowserActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			CustomizeToast.makeText(owner, R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
					R.drawable.dialog_alert_icon).show();
		}
	}
}
