package com.elravia.quick.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravia.quick.QuickActivity;
import com.elravia.quick.QuickConfig;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.AssistiveTouchDialog;
import com.elravia.quick.shortcut.ShortcutDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AssistiveTouchSettingsFragmentTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private QuickActivity showSettings() {
		// setup() brings the host to resumed. idle() runs the fragment transaction, which commit()
		// queues on the main looper.
		QuickActivity activity = Robolectric.buildActivity(QuickActivity.class).setup().get();
		activity.showFragment(new AssistiveTouchSettingsFragment());
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void animationChosenInSettingsIsTheOneThePanelPlays() {
		showSettings().findViewById(R.id.animationSettingsLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.zoomRelativeLayout).performClick();
		// The zoom choice is stored as 1. A read of 0 would mean the default, or that nothing was
		// saved.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(QuickConfig.KEY_ASSISTANT_TOUCH_ANIMATION, 0));

		// The panel is built after the choice is saved, so it is the panel that must pick up the
		// new value.
		AssistiveTouchDialog panel = new AssistiveTouchDialog(app);
		panel.show();
		panel.findViewById(R.id.favoritesButton).performClick();

		// help_scale_in (zoom) lasts 400 ms; center 300, wave 100
		assertEquals(400, panel.findViewById(R.id.favoritesImage1).getAnimation().getDuration());
	}

	@Test
	public void sortScreenListsTheEightSlotsAndDeletesAFavourite() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).setClassName("com.example.notes", "com.example.notes.NotesActivity");
		ShortcutDatabase db = new ShortcutDatabase(app);
		db.openWritableDatabase();
		// Stored with sort 2, the third of the eight rows.
		db.insertTouchIntentShortcut("Notes", launch.toString(), launch.toUri(0), 2);
		db.close();
		// The activity and its filter are registered so that the stored launch intent resolves and
		// the row can show the app.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launch.getComponent());
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launch.getComponent(), new IntentFilter(Intent.ACTION_MAIN));

		QuickActivity activity = showSettings();
		activity.findViewById(R.id.sortSettingsLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SortTouchAppFragment sortScreen = (SortTouchAppFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragmentContainer);
		// the loader hands over its empty list first, then the rows it read in the background
		for (int i = 0; i < 200 && sortScreen.touchApps.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.touchLayout);
		// Eight rows even though only one slot is filled; empty slots still get a row.
		assertEquals(8, rows.getChildCount());

		rows.getChildAt(2).findViewById(R.id.deleteIcon).performClick();
		db.openWritableDatabase();
		// A value of 0 or less means no row holds sort 2 any more.
		assertTrue(db.findTouchIdBySort(2) <= 0);
		db.close();
		// The emptied slot falls back to the generic "App" title.
		assertEquals("App", ((TextView) rows.getChildAt(2).findViewById(R.id.title_view)).getText().toString());
	}
}
