/*
 * Caches one SettingsAdapter row's title, icon, delete icon and position label views.
 */
package com.elravia.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SettingsHolder {
	final SettingsAdapter owner;
	TextView titleView;
	ImageView iconView;

	ImageView deleteIcon;
	TextView positionText;
	
	SettingsHolder(SettingsAdapter owner) {
		this.owner = owner;
	}
}
