package com.elravia.quick.adapter;

import android.widget.ImageView;

/**
 * View holder for SideBarAdapter rows, kept in the row's tag.
 */
final class SideBarHolder {
	/**
	 * Fixed when the holder is made, so a recycled row keeps pointing at the adapter that built
	 * it.
	 */
	final SideBarAdapter adapter;
	ImageView iconView;

	SideBarHolder(SideBarAdapter sideBarAdapter) {
		adapter = sideBarAdapter;
	}
}
