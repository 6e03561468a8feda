package com.elravia.quick.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import com.elravia.quick.shortcut.ShortcutDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CursorLoaderTest {

	/**
	 * Polls up to 250 × 20 ms = 5 s, letting the background load finish and its result reach the
	 * main looper. The assert then reports a shortfall.
	 */
	private static void await(List<?> results, int count) throws Exception {
		for (int i = 0; i < 250 && results.size() < count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, results.size());
	}

	/** Loads, then starts again after a change seen while stopped; returns the rows last delivered. */
	private static <T extends List<?>> int reload(AsyncTaskLoader<T> loader) throws Exception {
		final List<T> results = new ArrayList<T>();
		// Every delivery is recorded, including a repeat of data already held.
		loader.registerListener(0, (l, data) -> results.add(data));
		// each start hands on what is held, then the load
		loader.startLoading();
		await(results, 2);
		// A change seen while stopped is remembered. The next start hands on the held data and
		// then loads again, giving deliveries 3 and 4.
		loader.stopLoading();
		loader.onContentChanged();
		loader.startLoading();
		await(results, 4);
		// The fourth delivery is the reload itself; a row listed twice would count 2 here.
		return results.get(3).size();
	}

	@Test
	public void aReloadListsEachRowOnce() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShortcutDatabase database = new ShortcutDatabase(context);
		database.openWritableDatabase();
		database.insertSideUriShortcut("/sdcard/notes.txt", 0);
		database.insertBubbleUriShortcut("/sdcard/notes.txt", 10, 20);

		assertEquals(1, reload(new SideBarCursorLoader(context, "select * from SideAppShortcut ORDER BY sort asc", 0)));
		assertEquals(1, reload(new BubbleCursorLoader(context, "select * from BubbleAppShortcut ORDER BY sort asc")));
	}

	@Test
	public void aShortcutWhoseAppIsGoneLeavesItsTable() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShortcutDatabase database = new ShortcutDatabase(context);
		database.openWritableDatabase();
		// The component is in a package that is not installed.
		String gone = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.gone", "Main")).toUri(0);
		database.insertSideIntentShortcut("Gone", "com.example.gone/Main", gone, 0);
		database.insertBubbleIntentShortcut("Gone", "com.example.gone/Main", gone, 10, 20);

		// Loading must drop the gone app's row from its table: neither load returns it, and the
		// lookups below find no id (-1).
		assertEquals(0, new SideBarCursorLoader(context, "select * from SideAppShortcut", 0).loadInBackground().size());
		assertEquals(0, new BubbleCursorLoader(context, "select * from BubbleAppShortcut").loadInBackground().size());
		assertEquals(-1, database.findSideIdByIntent("com.example.gone/Main"));
		assertEquals(-1, database.findBubbleIdByIntent("com.example.gone/Main"));
	}
}
