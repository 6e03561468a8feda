package com.elravia.quick.control;

import android.content.Context;

import com.elravia.quick.R;

/**
 * The screen-off timeouts that the timeout dialog offers besides "never", with the rows and texts
 * that show them.
 */
public final class TimeoutOptions {
	/**
	 * The three arrays are parallel: index i of layoutIds, textIds and timeouts is one option, and
	 * each holds 7.
	 */
	public static final int[] layoutIds = { R.id.linearLayout1, R.id.linearLayout2,
			R.id.linearLayout3, R.id.linearLayout4, R.id.linearLayout5, R.id.linearLayout6,
			R.id.linearLayout7 };
	public static final int[] textIds = { R.id.textView1, R.id.textView2, R.id.textView3,
			R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7 };
	/** In milliseconds. */
	public static final int[] timeouts = { 15000, 30000, 60000, 120000, 300000, 600000, 1800000 };
	private final Context context;

	public TimeoutOptions(Context context) {
		this.context = context;
	}

	public static int getCount() {
		return timeouts.length;
	}

	/** The timeout as DisplaySettings shows the current one: "30 seconds", "1 minute", "2 minutes". */
	public String getLabel(int index) {
		// index runs from 0 to getCount() - 1.
		final int timeout = timeouts[index];
		// 15000 gives 15 seconds and 30000 gives 30.
		if (timeout < 60000) {
			return context.getString(R.string.screen_timeout_value_seconds, timeout / 1000);
		}
		// Integer division: 120000 gives 2 and 1800000 gives 30; every listed value from 60000 up
		// is a whole number of minutes.
		final int minutes = timeout / 60000;
		return context.getString(minutes == 1 ? R.string.screen_timeout_value_minute
				: R.string.screen_timeout_value_minutes, minutes);
	}
}
