/*
 * Panel visibility and view callbacks; FadingEdgeHelper calls onHide when its cache decision is
 * first made or changes.
 */
package com.elravia.quick.adapter;

import android.view.View;

public interface PanelListener {

	public abstract void onVisibilityChanged(boolean flag, View view);

	public abstract void onHide();

	public abstract void onShow();

	public abstract void onViewChanged(View view);

	public abstract void dismiss();
}
