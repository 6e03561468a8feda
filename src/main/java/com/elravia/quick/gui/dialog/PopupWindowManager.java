/*
 * Holds one process-wide PopupWindow reference so other code can close the current popup without
 * keeping its own handle. Setting a new window replaces the old reference without dismissing it.
 * dismissPopup acts only on a window that is showing and ignores errors from dismiss.
 */
package com.elravia.quick.gui.dialog;

import android.widget.PopupWindow;

public final class PopupWindowManager
{
	private static PopupWindow popupWindow;

	public static void setPopupWindow(PopupWindow popupWindow)
	{
		PopupWindowManager.popupWindow = popupWindow;
	}

	public static void dismissPopup()
	{
		if ((popupWindow != null) && (popupWindow.isShowing()))
		{
			try
			{
				popupWindow.dismiss();
			}
			catch (Exception e)
			{
			}
		}
	}

	public static PopupWindow getPopupWindow()
	{
		return popupWindow;
	}
}
