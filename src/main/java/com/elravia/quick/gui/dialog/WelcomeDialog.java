package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.elravia.quick.R;

/**
 * Greets a first run; once dismissed it does not show again (preference RUNNEWFIRST).
 */
public final class WelcomeDialog extends Dialog implements View.OnClickListener {

	public WelcomeDialog(Context context) {
		super(context, R.style.DimDialog);
		setContentView(R.layout.welcomelayout);
		findViewById(R.id.floatationCloseImage).setOnClickListener(this);
	}

	@Override
	public final void onClick(View view) {
		dismiss();
	}

	@Override
	public final void dismiss() {
		// Cleared here rather than in onClick, because Dialog.cancel() also ends in dismiss().
		// Closing with back or an outside touch therefore also keeps the dialog from showing
		// again.
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
				.putBoolean("RUNNEWFIRST", false).commit();
		super.dismiss();
	}
}
