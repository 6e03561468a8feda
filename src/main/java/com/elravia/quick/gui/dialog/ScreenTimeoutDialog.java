/*
 * Floating window that sets the system screen-off timeout. Construction registers the dialog as
 * the CallbackHolder callback, labels each option row from TimeoutOptions and wires the clicks.
 * Tapping a row writes its value to Settings.System.SCREEN_OFF_TIMEOUT, notifies timeoutListener
 * and closes the dialog. dismiss() clears the holder's callback before closing and then runs
 * dismissCallback, and onComplete() from the holder closes the dialog the same way.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.control.Callback;
import com.elravia.quick.control.CallbackHolder;
import com.elravia.quick.control.StateObserver;
import com.elravia.quick.control.TaskListener;
import com.elravia.quick.control.TimeoutOptions;

/**
 * The floating dialog for choosing the screen-off timeout.
 */
public final class ScreenTimeoutDialog extends Dialog implements View.OnClickListener, Callback {

	private StateObserver timeoutListener;
	private TextView optionText;
	private TimeoutOptions timeoutOptions;
	private TaskListener dismissCallback;

	public ScreenTimeoutDialog (Context context) {
		super (context, R.style.DimDialog);
		initViews ();
	}

	public final void setDismissCallback (TaskListener dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	private void initViews () {

		// Register/link the Callback to the CallbackHolder
		CallbackHolder.getInstance ().setCallback (this);

		getWindow ().setType (WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow ().getAttributes ().windowAnimations = R.style.PopupwindowInStyle;
		setContentView (R.layout.timeoutcontrollayout);

		timeoutOptions = new TimeoutOptions (getContext ());

		final int count = TimeoutOptions.getCount ();
		for (int i = 0; i < count; i++) {
			final String label = timeoutOptions.getLabel (i);
			// layoutIds, textIds and timeouts share indices: row i shows label i and, through
			// onClick, writes timeouts[i].
			LinearLayout linearLayout = (LinearLayout) findViewById (TimeoutOptions.layoutIds[i]);
			linearLayout.setOnClickListener (this);
			optionText = (TextView)findViewById(TimeoutOptions.textIds[i]);
			optionText.setText(label);
		}
		// The "never" row is wired outside the loop and writes -1.
		findViewById(R.id.neverLinearLayout).setOnClickListener(this);
		findViewById(R.id.floatationCloseImage).setOnClickListener(this);
		setCanceledOnTouchOutside (true);
	}

	@Override
	public final void dismiss () {

		// Remove the callback and dismiss
		CallbackHolder.getInstance ().setCallback (null);
		// This runs after the holder's callback was set to null. dismissCallback below is called
		// on every dismiss, repeats included.
		super.dismiss ();

		if (dismissCallback != null) {
			dismissCallback.onComplete ();
		}
	}

	@Override
	public final void onClick (final View v) {
		if (v.getId () == R.id.floatationCloseImage) {
			dismiss ();
		} else {
			if (v.getId () == R.id.neverLinearLayout) {
				setScreenOffTimeout (-1);
			} else if (v.getId () == R.id.linearLayout1) {
				setScreenOffTimeout (TimeoutOptions.timeouts[0]);
			} else if (v.getId () == R.id.linearLayout2) {
				setScreenOffTimeout (TimeoutOptions.timeouts[1]);
			} else if (v.getId () == R.id.linearLayout3) {
				setScreenOffTimeout (TimeoutOptions.timeouts[2]);
			} else if (v.getId () == R.id.linearLayout4) {
				setScreenOffTimeout (TimeoutOptions.timeouts[3]);
			} else if (v.getId () == R.id.linearLayout5) {
				setScreenOffTimeout (TimeoutOptions.timeouts[4]);
			} else if (v.getId () == R.id.linearLayout6) {
				setScreenOffTimeout (TimeoutOptions.timeouts[5]);
			} else if (v.getId () == R.id.linearLayout7) {
				setScreenOffTimeout (TimeoutOptions.timeouts[6]);
			}
			// The listener is notified and the dialog closed after any click other than close,
			// even one whose id matched no row and so wrote nothing.
			if (timeoutListener != null) {
				timeoutListener.onStateChanged ();
			}
			dismiss();
		}
	}
	public final void setTimeoutListener (final StateObserver listener) {
		timeoutListener = listener;
	}

	/**
	 * Set the delay of turning off the screen
	 */
	private void setScreenOffTimeout (final int screenTimeout) {
		// Writing Settings.System needs the WRITE_SETTINGS permission, and the platform reads this
		// value in milliseconds.
		Settings.System.putInt (getContext ().getContentResolver (), Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
	}

	/**
	 * Called through CallbackHolder; it closes the dialog and so also unregisters it.
	 */
	@Override
	public final void onComplete () {
		dismiss ();
	}
}
