package com.elravia.quick.gui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

/**
 * what = 1 shakes the rocket while the cleaning runs; 2 (a command failed) and 3 (no root) say
 * so and let the rocket fly off, which ends the screen; 4 (done) lets it fly off.
 */
final class CleanMasterHandler extends Handler {
	private final CleanMasterActivity owner;

	/**
	 * The no-argument Handler binds to the looper of the thread that makes it, which must be the
	 * main thread for the toasts and animations.
	 */
	CleanMasterHandler(CleanMasterActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			CleanMasterActivity.shakeRocket(owner);
		} else if (msg.what == 2 || msg.what == 3) {
			CustomizeToast.makeText(owner, msg.what == 2 ? R.string.failure : R.string.root_fails,
					Toast.LENGTH_SHORT, R.drawable.dialog_error_icon).show();
			CleanMasterActivity.launchRocket(owner);
		} else if (msg.what == 4) {
			CleanMasterActivity.launchRocket(owner);
		}
	}
}
