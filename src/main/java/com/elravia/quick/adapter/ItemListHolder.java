/*
 * Caches the title, icon, delete icon and position label views of one ItemListAdapter row, plus
 * that adapter.
 */
package com.elravia.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemListHolder {
	final ItemListAdapter owner;
	TextView titleView;
	ImageView iconView;

	ImageView deleteIcon;
	TextView positionText;
	
	ItemListHolder(ItemListAdapter removableItemAdapter) {
		owner = removableItemAdapter;
	}
}
