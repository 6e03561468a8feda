package com.elravia.quick.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;
import com.elravia.quick.settings.SettingsPage;

/**
 * Opens the settings screen that a row or the floating window asked for: the first of the page's
 * intents that an activity answers. It shows nothing itself.
 */
public class SystemSettingsActivity extends Activity {

	/** The page to open, set by the caller before it starts this activity. */
	public static SettingsPage settingsPage;
	/** The setting type of the row that asked. */
	public static int entryType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingsPage page = settingsPage;
		// Cleared at once, so a later start without a new page shows the toast instead of
		// reopening this page.
		settingsPage = null;
		boolean started = false;
		if (page != null && page.getIntents() != null) {
			for (Intent intent : page.getIntents()) {
				try {
					// An intent that no activity answers throws, and the next intent is tried. The
					// first one that starts ends the loop.
					startActivity(intent);
					started = true;
					break;
				} catch (Exception e) {
				}
			}
		}
		if (!started) {
			CustomizeToast.makeText(this, R.string.unable_to_open_the_interface, Toast.LENGTH_SHORT,
					R.drawable.dialog_alert_icon).show();
		}
		// Always finishes, whether or not a page opened.
		finish();
	}
}
