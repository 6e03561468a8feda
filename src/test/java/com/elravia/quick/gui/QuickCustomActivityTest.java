package com.elravia.quick.gui;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickCustomActivityTest {

	/** Ids 11 and 101 close the default order; 11 is the last row shown. */
	@Test
	public void movingARowAcrossTheHideHeaderHidesAndShowsIt() {
		QuickCustomActivity activity = Robolectric.buildActivity(QuickCustomActivity.class).setup().get();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Going by the note above, position count - 2 holds id 11, so count - 1 is left for the
		// row after it.
		int last = list.getCount() - 2;

		// A long press carries the row past the hide header, so its stored order must end up after
		// id 101's.
		list.getOnItemLongClickListener().onItemLongClick(list, null, last, 0);
		assertTrue(preferences.getInt("11", -1) > preferences.getInt("101", -1));

		// The moved row now sits one lower, at last + 1. Clicking it must bring it back before
		// 101.
		list.performItemClick(null, last + 1, 0);
		assertTrue(preferences.getInt("11", -1) < preferences.getInt("101", -1));
	}
}
