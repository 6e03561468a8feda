package com.elravia.quick.adapter;

import android.widget.ImageView;

/**
 * View holder for SideBarAdapter rows, kept in the row's tag.
 */
final class ViewHolder {
	final SideBarAdapter adapter;
	ImageView iconView;

	ViewHolder(SideBarAdapter sideBarAdapter) {
		adapter = sideBarAdapter;
	}
}
