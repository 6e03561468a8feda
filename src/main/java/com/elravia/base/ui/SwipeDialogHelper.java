package com.elravia.base.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Lets the user swipe a dialog away. Call onActivityCreate after setContentView, set the edges
 * on getSwipeDialogLayout(), then call onPostCreate to wrap the dialog's content in the layout.
 */
public class SwipeDialogHelper {

	private final Dialog dialog;
	private SwipeDialogLayout swipeDialogLayout;

	public SwipeDialogHelper(Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Makes the window see-through, so the place that the content leaves while it is dragged shows
	 * what lies below the dialog.
	 */
	public void onActivityCreate() {
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		swipeDialogLayout = new SwipeDialogLayout(dialog.getContext());
	}

	public void onPostCreate() {
		swipeDialogLayout.attachToDialog(dialog);
	}

	public SwipeDialogLayout getSwipeDialogLayout() {
		return swipeDialogLayout;
	}
}
