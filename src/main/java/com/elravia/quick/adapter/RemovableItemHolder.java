/*
 * Caches the title, icon, delete icon and position label of a RemovableItemAdapter row, along with
 * that adapter.
 */
package com.elravia.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class RemovableItemHolder {
	final RemovableItemAdapter owner;
	TextView titleView;
	ImageView iconView;

	ImageView deleteIcon;
	TextView positionText;
	
	RemovableItemHolder(RemovableItemAdapter removableItemAdapter) {
		owner = removableItemAdapter;
	}
}
