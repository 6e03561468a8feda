package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elravia.quick.R;
import com.elravia.quick.control.TaskListener;
import com.elravia.quick.settings.ScreenLockMode;

/**
 * Asks whether to make the app a device admin, so that it can lock the screen, or whether to
 * give that right up again.
 */
public final class LockAdminDialog extends Dialog implements View.OnClickListener {

	private final boolean requestAdmin;
	private DialogHost callback;
	private TaskListener dismissListener;

	public LockAdminDialog(Context context, boolean requestAdmin) {
		super(context, R.style.DimDialog);
		this.requestAdmin = requestAdmin;
		// A system alert window shows without an activity, over other apps, and needs the matching
		// permission.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setContentView(R.layout.dataswitchlayout);
		((TextView) findViewById(R.id.messageText)).setText(requestAdmin
				? R.string.lock_admin_request : R.string.lock_admin_remove);
		findViewById(R.id.okButton).setOnClickListener(this);
		findViewById(R.id.floatationCloseImage).setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	public final void setDialogCallback(DialogHost callback) {
		this.callback = callback;
	}

	public final void setDismissListener(TaskListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public final void show() {
		super.show();
		if (callback != null) {
			// Called after super.show, so the host is told of a dialog that is already showing.
			callback.onDialogShown(this);
		}
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		if (dismissListener != null) {
			// Runs on every close, whether by a button or a touch outside, so the listener always
			// hears the end.
			dismissListener.onComplete();
		}
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.okButton) {
			ScreenLockMode lockMode = ScreenLockMode.getInstance(getContext());
			if (requestAdmin) {
				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, lockMode.getAdminComponent());
				// The dialog's context need not be an activity, so starting the screen needs a new
				// task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			} else {
				lockMode.removeAdmin();
				if (callback != null) {
					callback.showMessage(R.string.lock_admin_removed, Toast.LENGTH_SHORT);
				}
			}
		}
		// Both buttons close the dialog; only OK acts.
		dismiss();
	}
}
