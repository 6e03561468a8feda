package com.elravia.quick.settingrow;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.menu.MenuFactory;
import com.elravia.quick.model.MenuEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToggleRowTest {

	@Test
	public void autoRotateRowSwitchesRotation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Starts with rotation off so one click has to store 1.
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		// Entry 10 is the auto-rotate row, as the setting it flips shows.
		MenuEntry entry = MenuFactory.create(10, 0, app);
		View row = entry.getRow().inflateView(null, LayoutInflater.from(app), entry, app, false, 0);

		row.findViewById(R.id.clicable_right).performClick();

		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
		// The description follows the new state, in the default English text.
		assertEquals("Enabled", ((TextView) row.findViewById(R.id.descr_view)).getText().toString());
	}
}
