package com.elravia.quick.setting;

import com.elravia.quick.model.MenuEntry;

import java.util.Comparator;

/**
 * Orders quick settings entries by their position.
 */
public final class SettingItemComparator implements Comparator<MenuEntry> {

	@Override
	public final int compare(MenuEntry lhs, MenuEntry rhs) {
		// Integer.compare cannot overflow the way lhs minus rhs could; equal positions tie.
		return Integer.compare(lhs.getPosition(), rhs.getPosition());
	}
}
