/*
 * Caches the title, icon, delete icon and position views of a QuickSettingAdapter row, with that
 * adapter.
 */
package com.elravia.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class QuickSettingHolder {
	final QuickSettingAdapter owner;
	TextView titleView;
	ImageView iconView;

	ImageView deleteIcon;
	TextView positionText;
	
	QuickSettingHolder(QuickSettingAdapter quickSettingAdapter) {
		owner = quickSettingAdapter;
	}
}
