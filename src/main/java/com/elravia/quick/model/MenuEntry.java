package com.elravia.quick.model;

import android.content.Context;

import com.elravia.quick.settingrow.LinkSettingRow;
import com.elravia.quick.settingrow.RowRenderer;
import com.elravia.quick.settingrow.ToggleRow;
import com.elravia.quick.settings.AirplaneMode;
import com.elravia.quick.settings.AutoRotateMode;
import com.elravia.quick.settings.BluetoothMode;
import com.elravia.quick.settings.BrightnessMode;
import com.elravia.quick.settings.DisplaySettings;
import com.elravia.quick.settings.GpsMode;
import com.elravia.quick.settings.MobileDataMode;
import com.elravia.quick.settings.ScreenLockMode;
import com.elravia.quick.settings.SettingsPage;
import com.elravia.quick.settings.SoundMode;
import com.elravia.quick.settings.SyncSettings;
import com.elravia.quick.settings.TetherSettings;
import com.elravia.quick.settings.WifiSettings;

/**
 * One entry of the quick settings list. The id is also the type: 1 wifi, 2 gps, 3 ringer, 4
 * brightness, 5 airplane, 6 bluetooth, 7 screen timeout, 8 volume, 9 sync, 10 auto-rotate, 11
 * lock, 12 master volume, 13 hotspot, 14 mobile data; 100 and 101 head the shown and the hidden
 * part of the list. The position orders the list.
 */
public class MenuEntry {
	private final int id;
	/**
	 * Positions can change after construction; SettingItemComparator sorts the list by them.
	 */
	private int position;
	private final String title;
	/**
	 * Not set by the constructor, so it stays null until setDescription is called.
	 */
	private String description;
	private final int icon;

	public MenuEntry(int id, int position, String title, int icon) {
		this.id = id;
		this.position = position;
		this.title = title;
		this.icon = icon;
	}

	public final int getId() {
		return id;
	}

	/**
	 * The id doubles as the type, so an id must keep the kind of setting it was given.
	 */
	public final int getType() {
		return id;
	}

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final String getTitle() {
		return title;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final int getIcon() {
		return icon;
	}

	/**
	 * Ringer and screen timeout rows open their dialog from the popup button.
	 */
	public final boolean hasPopup() {
		return id == 3 || id == 7;
	}

	/**
	 * The settings screens that show this entry's setting; newTask adds FLAG_ACTIVITY_NEW_TASK for
	 * callers outside an activity. Headers have none.
	 */
	public final SettingsPage getSettingsPage(Context context, boolean newTask) {
		// Ids 3, 8 and 12 share the sound screens; the headers 100 and 101 and any unknown id give
		// null, so callers must check for it.
		switch (id) {
		case 1:
			return WifiSettings.getInstance().getWifiIntents(newTask);
		case 2:
			return GpsMode.getInstance().getSettingsPage(newTask);
		case 3:
		case 8:
		case 12:
			return SoundMode.getInstance().getSettingsPage(newTask);
		case 4:
			return BrightnessMode.getInstance().getSettingsPage(newTask);
		case 5:
			return AirplaneMode.getInstance().getSettingsPage(newTask);
		case 6:
			return BluetoothMode.getInstance().getSettingsPage(newTask);
		case 7:
			return DisplaySettings.getInstance().getDisplaySettingsIntents(newTask);
		case 9:
			return SyncSettings.getInstance().getSyncIntents(newTask);
		case 10:
			return AutoRotateMode.getInstance().getSettingsPage(newTask);
		case 11:
			// Screen lock is the only case that needs the context passed in.
			return ScreenLockMode.getInstance(context).getSettingsPage(newTask);
		case 13:
			return TetherSettings.getInstance().getTetherIntents(newTask);
		case 14:
			return MobileDataMode.getInstance().getSettingsPage(newTask);
		default:
			return null;
		}
	}

	/**
	 * A new row for this entry: volume and lock open a dialog or lock the screen, the others
	 * switch their setting.
	 */
	public RowRenderer getRow() {
		// Every other id gets a toggle row, headers included; SliderEntry replaces this for its
		// types.
		if (id == 8 || id == 11) {
			return new LinkSettingRow();
		}
		return new ToggleRow();
	}
}
