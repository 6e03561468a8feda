package com.elravia.quick.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.shortcut.ShortcutDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NotifierSettingsFragmentTest {


	/** Widget type and sort of each notifier row, by sort. */
	private static String storedSlots(Context context) {
		// Read straight from the table rather than the adapter, so the order checked is the
		// persisted one. The pairs are widgettype:sort, e.g. "4:0 6:1".
		Cursor c = new ShortcutDatabase(context).getReadableDatabase()
				.rawQuery("select widgettype, sort from NotifierAppShortcut ORDER BY sort asc", null);
		StringBuilder slots = new StringBuilder();
		while (c.moveToNext()) {
			slots.append(c.getInt(0)).append(':').append(c.getInt(1)).append(' ');
		}
		c.close();
		return slots.toString().trim();
	}

	private static void touch(ListView list, int action, int row) {
		View child = list.getChildAt(row);
		long now = SystemClock.uptimeMillis();
		// x is 4 px; y is the row's vertical centre, e.g. top 120 and height 80 give 160.
		MotionEvent event = MotionEvent.obtain(now, now, action, 4, child.getTop() + child.getHeight() / 2, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Runs the main looper until the condition holds; the loader and the notifier rebuild run on threads. */
	private static boolean pumpUntil(BooleanSupplier condition) throws Exception {
		// Capped at 250 × 20 ms, about 5 s. Returns the final check so that assertTrue reports a
		// timeout.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	@Test
	public void draggedAndRemovedRowsKeepTheirNewOrderInTheTable() throws Exception {
		QuickActivity activity = Robolectric.buildActivity(QuickActivity.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(AppSettings.NOTIFICATION, true).commit();
		// The static flag starts false while the pref is true, so a notifier posted below shows
		// that the screen loaded the pref.
		AppSettings.notificationEnabled = false;
		activity.showFragment(new NotifierSettingsFragment());
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) activity.findViewById(R.id.notifierListView);
		final NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		BooleanSupplier notifierShown = () -> shadowOf(notifications).getNotification(R.string.notifier) != null;
		// the switch's pref is loaded, so the loaded list also posts the notifier
		assertTrue(pumpUntil(() -> list.getChildCount() == 6 && notifierShown.getAsBoolean()));

		// wifi (1) is dragged by its handle from the first row to the third; the notifier is rebuilt
		notifications.cancelAll();
		touch(list, MotionEvent.ACTION_DOWN, 0);
		touch(list, MotionEvent.ACTION_MOVE, 2);
		touch(list, MotionEvent.ACTION_UP, 2);
		assertTrue(pumpUntil(notifierShown));
		// Wifi moves from sort 0 to 2, and the two rows it passes shift up: 4 and 6 take 0 and 1.
		assertEquals("4:0 6:1 1:2 3:3 15:4 8:5", storedSlots(activity));

		// removing the first row renumbers the rest from 0
		notifications.cancelAll();
		list.getChildAt(0).findViewById(R.id.deleteIcon).performClick();
		assertTrue(pumpUntil(notifierShown));
		// Removing 4 closes the gap, and every row after it moves down by one.
		assertEquals("6:0 1:1 3:2 15:3 8:4", storedSlots(activity));
	}
}
