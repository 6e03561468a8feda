package com.elravia.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elravia.quick.R;

public class CustomizeToast extends Toast {

	private View view;
	private LayoutInflater layoutInflater;

	private TextView toastText;
	private ImageView toastImage;

	/**
	 * @param context
	 *            context.
	 * @param str
	 *            message will be displayed.
	 * @param duration
	 *            set the show duration.
	 * @param resId
	 *            toast's image icon.
	 */
	public CustomizeToast(Context context, int str, int duration, int resId) {
		super(context);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the layout's root layout parameters are not applied; the
		// toast sizes the view itself.
		view = layoutInflater.inflate(R.layout.customizetoastlayout, null);
		toastText = (TextView) view.findViewById(R.id.toastText);
		toastImage = (ImageView) view.findViewById(R.id.toastImage);
		toastText.setText(str);
		toastImage.setImageResource(resId);
		this.setDuration(duration);
		// setView comes last, after text, icon, duration and gravity are filled in on the inflated
		// view.
		this.setView(view);
	}

	/**
	 * @param context
	 *            context.
	 * @param str
	 *            message will be displayed.
	 * @param duration
	 *            set the show duration.
	 * @param resId
	 *            toast's image icon.
	 * @param gravity
	 *            toast's gravity.
	 */
	public CustomizeToast(Context context, int str, int duration, int resId,
			int gravity) {
		super(context);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.customizetoastlayout, null);
		toastText = (TextView) view.findViewById(R.id.toastText);
		toastImage = (ImageView) view.findViewById(R.id.toastImage);
		toastText.setText(str);
		toastImage.setImageResource(resId);
		this.setDuration(duration);
		// Gravity is applied with zero x and y offsets; the other constructors keep the platform's
		// default position.
		this.setGravity(gravity, 0, 0);
		this.setView(view);
	}

	/**
	 * @param context
	 *            context.
	 * @param str
	 *            message will be displayed.
	 * @param duration
	 *            set the show duration.
	 * @param resId
	 *            toast's image icon.
	 */
	public CustomizeToast(Context context, String str, int duration, int resId) {
		super(context);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.customizetoastlayout, null);
		toastText = (TextView) view.findViewById(R.id.toastText);
		toastImage = (ImageView) view.findViewById(R.id.toastImage);
		// A String message is shown as given, while the int overloads treat str as a string
		// resource ID.
		toastText.setText(str);
		toastImage.setImageResource(resId);
		this.setDuration(duration);
		this.setView(view);
	}

	public static CustomizeToast makeText(Context context, String str,
			int duration, int resId) {
		return new CustomizeToast(context, str, duration, resId);
	}

	public static CustomizeToast makeText(Context context, int str,
			int duration, int resId) {
		return new CustomizeToast(context, str, duration, resId);
	}

	public static CustomizeToast makeText(Context context, int str,
			int duration, int resId, int gravity) {
		return new CustomizeToast(context, str, duration, resId, gravity);
	}

	/**
	 * Returns the plain Toast type but always builds a CustomizeToast with the dialog_ok_icon
	 * drawable.
	 */
	public static Toast makeText(Context context, int str, int duration) {
		// The int-message overload without an icon delegates here to pick the default icon.
		return CustomizeToast.makeTextWithOkIcon(context, str, duration);
	}

	public static CustomizeToast makeTextWithOkIcon(Context context, int str,
			int duration) {
		return new CustomizeToast(context, str, duration,
				R.drawable.dialog_ok_icon);
	}
}
