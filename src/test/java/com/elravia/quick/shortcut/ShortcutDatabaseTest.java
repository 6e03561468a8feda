package com.elravia.quick.shortcut;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutDatabaseTest {
	private ShortcutDatabase database;

	@Before
	public void openDatabase() {
		database = new ShortcutDatabase(RuntimeEnvironment.getApplication());
		database.openWritableDatabase();
	}

	@After
	public void closeDatabase() {
		database.close();
	}

	/** The notifier slots as NotifierHelper reads them: widget type at column 8, by sort. */
	private List<Integer> notifierWidgets() {
		Cursor c = database.getReadableDatabase().rawQuery("select * from NotifierAppShortcut ORDER BY sort asc", null);
		List<Integer> widgets = new ArrayList<Integer>();
		while (c.moveToNext()) {
			widgets.add(c.getInt(8));
		}
		c.close();
		return widgets;
	}

	@Test
	public void notifierSlotsInsertReorderDelete() {
		// A fresh database comes seeded with six notifier slots in this order.
		assertEquals("[1, 4, 6, 3, 15, 8]", notifierWidgets().toString());

		// Inserts widget 9, moves it to sort 0 so it comes first, then deletes widget 6. Both
		// lookups go by widget type, so types are expected to be unique in the table.
		database.insertNotifierWidget(9, 7);
		database.updateNotifierSort(database.findNotifierIdByWidgetType(9), 0);
		database.deleteNotifierShortcut(database.findNotifierIdByWidgetType(6));

		assertEquals("[9, 1, 4, 3, 15, 8]", notifierWidgets().toString());
	}

	@Test
	public void bubblePositionsFollowTheSharedColumns() {
		long id = database.insertBubbleWidget(17, 2, 3);
		database.updateBubblePosition(id, 4, 5);

		Cursor c = database.queryBubbleShortcut(id);
		c.moveToFirst();
		// Column 1 keeps the third insert argument and column 8 the widget type. Columns 9 and 10
		// hold the updated position, 4 and 5.
		assertEquals("3 17 4 5", c.getInt(1) + " " + c.getInt(8) + " " + c.getInt(9) + " " + c.getInt(10));
		c.close();
	}
}
