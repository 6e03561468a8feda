package com.elravia.quick.factory;

import android.content.Context;

import com.elravia.quick.R;
import com.elravia.quick.adapter.PickerItem;

/**
 * The built-in actions that a shortcut slot can hold, by the action id that ActionDispatcher
 * handles: 1-9 toggles, 10 and 16 the status bar, 11 lock, 12-15 setting dialogs, 17-24 music, 25-28
 * root tools, 30 flashlight, 31 weather, 32 clean master.
 */
public final class ShortcutFactory {
	/**
	 * The actions that DailyActivity lists; the weather at index 1 only in Chinese.
	 */
	public static int[] shortcutIds = { 30, 31, 32 };

	/**
	 * Indexed by action id; ids 0 and 29 hold 0, which createPickerItem takes as no action.
	 */
	private static final int[] TITLES = { 0, R.string.wifi, R.string.gps, R.string.wifi_hotspot,
			R.string.mobile_data, R.string.airplane_mode, R.string.bluetooth, R.string.auto_sync,
			R.string.auto_rotate, R.string.recent_apps, R.string.notifications, R.string.lock_screen,
			R.string.screen_timeout, R.string.volume_iphone, R.string.ringer_mode, R.string.brightness,
			R.string.status_bar, R.string.music, R.string.play_pause, R.string.stop_music,
			R.string.start_stop_music, R.string.next_track, R.string.previous_track, R.string.volume_up,
			R.string.volume_down, R.string.reboot, R.string.power_off, R.string.reboot_recovery,
			R.string.screenshot, 0, R.string.flashlighit, R.string.weather, R.string.clean_master };

	/**
	 * Parallel to TITLES: every id with a title needs its icon at the same index.
	 */
	private static final int[] ICONS = { 0, R.drawable.ios_wifi, R.drawable.ic_gps, R.drawable.ic_hotspot,
			R.drawable.ios_mobile, R.drawable.ios_airplane, R.drawable.ios_bluetooth, R.drawable.ic_sync,
			R.drawable.ic_rotate_n, R.drawable.ic_apps, R.drawable.icon_notification, R.drawable.ios_lock,
			R.drawable.ios_time, R.drawable.ic_volume, R.drawable.ic_sound, R.drawable.ic_brightness,
			R.drawable.ic_status_bar, R.drawable.ic_music, R.drawable.play, R.drawable.stop,
			R.drawable.pause, R.drawable.ic_next, R.drawable.ic_previous, R.drawable.ic_volume_max,
			R.drawable.ic_volume_min, R.drawable.ic_reboot, R.drawable.ic_power_off, R.drawable.ic_recovery,
			R.drawable.ios_camera, 0, R.drawable.ios_flashlight, R.drawable.weather_clear, R.drawable.ic_clean };

	/**
	 * The title, id and icon of an action; null for an id that no action has.
	 */
	public static PickerItem createPickerItem(Context context, int id) {
		// For example, 29 and 33 give null and 28 gives the screenshot item.
		if (id < 1 || id >= TITLES.length || TITLES[id] == 0) {
			return null;
		}
		return new PickerItem(context.getString(TITLES[id]), id, ICONS[id]);
	}
}
