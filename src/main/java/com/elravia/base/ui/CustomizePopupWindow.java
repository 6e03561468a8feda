package com.elravia.base.ui;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elravia.quick.R;

public class CustomizePopupWindow extends PopupWindow {
	/**
	 * Milliseconds handed to postDelayed in showCenter; the Toast class takes its own LENGTH_
	 * constants instead.
	 */
	public static final int LENGTH_SHORT = 2500;
	public static final int LENGTH_LONG = 4000;

	private View parentView;
	private String toastStr;
	private TextView toastText;
	private ImageView toastImage;
	private int duration;

	private Handler mHandler = new Handler();
	/**
	 * Dismisses only while still showing, so a timer that fires after a manual dismiss does
	 * nothing.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				dismiss();
			}
		}
	};

	/**
	 * @param parentView
	 *            parent view the popup is shown over.
	 * @param view
	 *            content view of the popup.
	 * @param str
	 *            toast message.
	 * @param duration
	 *            show toast message duration.
	 */
	public CustomizePopupWindow(View parentView, View view, int str,
			int duration) {
		// The content view must contain R.id.toastText, or setText below throws a
		// NullPointerException.
		super(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		this.parentView = parentView;
		this.duration = duration;
		toastText = (TextView) view.findViewById(R.id.toastText);
		toastText.setText(str);
	}

	public CustomizePopupWindow(View parentView, View view, int str,
			int duration, int resId) {
		super(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		this.parentView = parentView;
		this.duration = duration;
		toastText = (TextView) view.findViewById(R.id.toastText);
		toastText.setText(str);
		// This variant also needs R.id.toastImage in the content view.
		toastImage = (ImageView) view.findViewById(R.id.toastImage);
		toastImage.setImageResource(resId);
	}

	public CustomizePopupWindow(View parentView, View view, String str,
			int duration) {
		super(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		this.parentView = parentView;
		this.duration = duration;
		this.toastStr = str;
		toastText = (TextView) view.findViewById(R.id.toastText);
		toastText.setText(toastStr);
	}

	public void showCenter() {
		showAtLocation(parentView, Gravity.CENTER, 0, 0);
		// The dismiss callback is posted after showing; an earlier one still pending is dropped
		// first, so it cannot close this show early.
		mHandler.removeCallbacks(runnable);
		mHandler.postDelayed(runnable, duration);
	}

}
