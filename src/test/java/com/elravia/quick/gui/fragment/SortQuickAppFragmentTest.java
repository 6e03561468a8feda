package com.elravia.quick.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.gui.ShortcutActivity;
import com.elravia.quick.gui.ShortcutActivityTest;
import com.elravia.quick.shortcut.ShortcutDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SortQuickAppFragmentTest {

	/** Runs the main looper until the third slot's row shows the given title. */
	private static String awaitThirdSlot(QuickActivity activity, int title) throws InterruptedException {
		LinearLayout slots = (LinearLayout) activity.findViewById(R.id.touchLayout);
		String shown = null;
		// Capped at 500 × 10 ms. Returns the last title seen, or null while there are fewer than
		// three rows, so the assertion shows what was there.
		for (int i = 0; i < 500 && !activity.getString(title).equals(shown); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			shown = slots.getChildCount() < 3 ? null
					: ((TextView) slots.getChildAt(2).findViewById(R.id.title_view)).getText().toString();
		}
		return shown;
	}

	@Test
	public void sortScreenListsTheTwelveSlotsDeletesOneAndShowsANewPick() throws Exception {
		QuickActivity activity = Robolectric.buildActivity(QuickActivity.class).setup().get();
		ShortcutDatabase database = new ShortcutDatabase(activity);
		database.openWritableDatabase();
		// Puts a widget at sort 2, the third row.
		database.insertQuickWidget(1, 2);
		database.close();
		activity.showFragment(new FloatWindowSettingsFragment());
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.sortSettingsLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(activity.getString(R.string.wifi), awaitThirdSlot(activity, R.string.wifi));
		LinearLayout slots = (LinearLayout) activity.findViewById(R.id.touchLayout);
		// Twelve rows even with only one slot filled.
		assertEquals(12, slots.getChildCount());
		// An empty slot shows no delete icon.
		assertEquals(View.GONE, slots.getChildAt(3).findViewById(R.id.deleteIcon).getVisibility());

		slots.getChildAt(2).findViewById(R.id.deleteIcon).performClick();
		assertEquals(activity.getString(R.string.app), awaitThirdSlot(activity, R.string.app));
		database.openWritableDatabase();
		// Deleting removes the row from the table, not only from the screen.
		assertEquals(0, database.queryQuickShortcuts().getCount());
		database.close();

		pick(activity, activity.getString(R.string.app_name));
		assertEquals(activity.getString(R.string.app_name), awaitThirdSlot(activity, R.string.app_name));
		// A cancelled pick must leave the previous choice in place.
		pick(activity, null);
		assertEquals(activity.getString(R.string.app_name), awaitThirdSlot(activity, R.string.app_name));
	}

	/** Taps the third slot and picks an app for it in ShortcutActivity, or cancels the pick (null). */
	private static void pick(QuickActivity activity, String label) throws Exception {
		((LinearLayout) activity.findViewById(R.id.touchLayout)).getChildAt(2).findViewById(R.id.icon).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
		ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class, started.intent).create().get();
		// The first answer opens the "App" group and the second picks the app by its label; null
		// cancels at the first step.
		ShortcutActivityTest.answer(shortcut, label == null ? null : activity.getString(R.string.app));
		if (label != null) {
			ShortcutActivityTest.answer(shortcut, label);
		}
		// Hands ShortcutActivity's result code and intent back as if it had returned to the
		// screen.
		shadowOf(activity).receiveResult(started.intent, shadowOf(shortcut).getResultCode(), shadowOf(shortcut).getResultIntent());
	}
}
