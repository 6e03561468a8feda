package com.elravia.quick.menu;

import android.content.Context;

import com.elravia.quick.R;
import com.elravia.quick.model.MenuEntry;
import com.elravia.quick.model.SliderEntry;

/**
 * Builds the quick settings entry of a type (see MenuEntry) at a list position; null for an
 * unknown type.
 */
public final class MenuFactory {

	/**
	 * Types 1, 2, 6, 9 and 13 are the numbers RightFragment's switches use. Callers must check for
	 * null, which any unlisted type returns.
	 */
	public static MenuEntry create(int type, int position, Context context) {
		switch (type) {
		case 1:
			return new MenuEntry(type, position, context.getString(R.string.wifi), R.drawable.ios_wifi);
		case 2:
			return new MenuEntry(type, position, context.getString(R.string.gps), R.drawable.ic_gps);
		case 3:
			return new MenuEntry(type, position, context.getString(R.string.ringer_mode), R.drawable.ic_sound);
		case 4:
			// Brightness and master volume (type 12) are the only sliders; they pass the ranges 0
			// to 100 and 0 to 15 to SliderEntry with their two end icons.
			return new SliderEntry(type, position, context.getString(R.string.brightness), R.drawable.ic_brightness,
					0, 100, R.drawable.ic_brightness_min, R.drawable.ic_brightness_max);
		case 5:
			return new MenuEntry(type, position, context.getString(R.string.airplane_mode), R.drawable.ios_airplane);
		case 6:
			return new MenuEntry(type, position, context.getString(R.string.bluetooth), R.drawable.ios_bluetooth);
		case 7:
			return new MenuEntry(type, position, context.getString(R.string.screen_timeout), R.drawable.ios_time);
		case 8:
			return new MenuEntry(type, position, context.getString(R.string.volume_iphone), R.drawable.ic_volume);
		case 9:
			return new MenuEntry(type, position, context.getString(R.string.auto_sync), R.drawable.ic_sync);
		case 10:
			return new MenuEntry(type, position, context.getString(R.string.auto_rotate), R.drawable.ic_rotate_n);
		case 11:
			return new MenuEntry(type, position, context.getString(R.string.lock_screen), R.drawable.ios_lock);
		case 12:
			return new SliderEntry(type, position, context.getString(R.string.master_volume), R.drawable.ic_volume,
					0, 15, R.drawable.ic_volume_min, R.drawable.ic_volume_max);
		case 13:
			return new MenuEntry(type, position, context.getString(R.string.wifi_hotspot), R.drawable.ic_hotspot);
		case 14:
			return new MenuEntry(type, position, context.getString(R.string.mobile_data), R.drawable.ios_mobile);
		// 100 and 101 share one entry with no title and icon 0.
		case 100:
		case 101:
			return new MenuEntry(type, position, null, 0);
		default:
			return null;
		}
	}
}
