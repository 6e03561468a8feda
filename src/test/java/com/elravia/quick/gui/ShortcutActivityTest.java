package com.elravia.quick.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.SplashActivity;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.FileAdapter;
import com.elravia.quick.control.SideBarCursorLoader;
import com.elravia.quick.factory.ShortcutFactory;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {
	/**
	 * Indexed by the "type" extra. Type 5 has no table because its shortcuts go to the launcher as
	 * broadcasts, so shown(5) would query a table named "null".
	 */
	private static final String[] TABLES = {"SideAppShortcut", "QuickAppShortcut", "TouchAppShortcut",
			"BubbleAppShortcut", "NotifierAppShortcut", null, "FloatingMenuAppShortcut"};
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Only create() is run. The screen opens its first picker from there, which is all answer()
	 * needs.
	 */
	private ShortcutActivity start(int type, int sort, boolean fromDialog) {
		Intent intent = new Intent(app, ShortcutActivity.class).putExtra("type", type).putExtra("sort", sort)
				.putExtra("ExtraFromDialog", fromDialog);
		return Robolectric.buildActivity(ShortcutActivity.class, intent).create().get();
	}

	/** Starts the activity that the manifest gives the next request, lets it choose, and hands its answer back. */
	public static void answer(Activity shortcut, String label) throws Exception {
		// Each call takes one pending request. Two answers in a row therefore handle the category
		// picker and then the picker of the chosen category.
		ShadowActivity.IntentForResult next = shadowOf(shortcut).getNextStartedActivityForResult();
		// The picker is found through the manifest, so a request that resolves to nothing fails
		// here.
		String name = shortcut.getPackageManager().resolveActivity(next.intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
		// The picker gets a copy, which leaves next.intent untouched as the key for receiveResult
		// below.
		Activity picker = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), new Intent(next.intent)).create().get();
		// A null label closes the picker without choosing, which is how the cancel path is driven.
		if (label == null) {
			picker.findViewById(R.id.floatationCloseImage).performClick();
		} else if (picker instanceof FileChooserActivity) {
			ListView list = (ListView) picker.findViewById(R.id.filesListView);
			FileAdapter files = (FileAdapter) list.getAdapter();
			for (int i = 0; i < files.getCount(); i++) {
				if (label.equals(files.getFile(i).file.getName())) {
					// Rows are built fresh with getView. A row shows either a check box or a radio
					// button, and whichever is visible gets the click, so multi- and single-choice
					// requests both work.
					View row = files.getView(i, null, list);
					View box = row.findViewById(R.id.fileCheckBox);
					(box.getVisibility() == View.VISIBLE ? box : row.findViewById(R.id.fileRadioButton)).performClick();
				}
			}
			// Save puts the selection into the chooser's result.
			picker.findViewById(R.id.saveImage).performClick();
		} else {
			choose(picker, label);
		}
		// The result is delivered under the original request intent, with whatever code and data
		// the picker finished with.
		shadowOf(shortcut).receiveResult(next.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void choose(Activity picker, String label) {
		ListView list = (ListView) picker.findViewById(R.id.pickerListView);
		for (int i = 0; i < list.getCount(); i++) {
			TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.titleText);
			// Rows are matched by the text in their titleText view. For the category picker that
			// text is a category string.
			if (label.contentEquals(title.getText())) {
				// The id passed is the position, as the picker's adapter is not asked for ids.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Without this, an unlisted label would leave the request unanswered and the test would
		// fail later with a less clear message.
		fail(label + " is not listed");
	}

	/** Runs the whole flow: the category picker, then the picker of that category. */
	private void add(int type, int sort, int category, String choice) throws Exception {
		ShortcutActivity shortcut = start(type, sort, false);
		answer(shortcut, app.getString(category));
		answer(shortcut, choice);
		// A completed add always closes the shortcut screen.
		assertTrue(shortcut.isFinishing());
	}

	/** The list as its readers load it. */
	private List<String> shown(int type) {
		List<String> labels = new ArrayList<String>();
		// Rows are read through the loader the lists themselves use, in ascending sort order.
		for (AppInfo item : new SideBarCursorLoader(app, "select * from " + TABLES[type] + " ORDER BY sort asc", type)
				.loadInBackground()) {
			labels.add(item.label.toString());
		}
		return labels;
	}

	private List<String> sent() {
		List<String> actions = new ArrayList<String>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			actions.add(sent.getAction());
		}
		return actions;
	}

	private String column(String sql) {
		Cursor c = new ShortcutDatabase(app).getReadableDatabase().rawQuery(sql, null);
		StringBuilder values = new StringBuilder();
		while (c.moveToNext()) {
			// Values are joined by single spaces with no trailing one, and SQL null becomes
			// "null". For example, two rows 1 and NULL give "1 null".
			values.append(c.isNull(0) ? "null" : c.getString(0)).append(c.isLast() ? "" : " ");
		}
		c.close();
		return values.toString();
	}

	private File file(String name) throws Exception {
		// If the file already exists, createNewFile leaves it as it is and returns false.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.createNewFile();
		return file;
	}

	@Test
	public void eachListGetsAnAppAWidgetActionAndAFile() throws Exception {
		String appLabel = app.getString(R.string.app_name);
		String wifi = ShortcutFactory.createPickerItem(app, 1).getTitle();
		file("notes.txt");
		// Type 5 is left out because it stores nothing; see
		// launcherShortcutsAreBroadcastNotStored.
		for (int type : new int[] {0, 1, 2, 3, 4, 6}) {
			// Each add uses its own sort (5, 6, 3). Lists keyed by slot replace what sits in a
			// slot, so reusing a slot would drop the earlier item.
			add(type, 5, R.string.app, appLabel);
			assertTrue(type + " " + shown(type), shown(type).contains(appLabel));
			add(type, 6, R.string.widget, wifi);
			assertTrue(type + " " + shown(type), shown(type).contains(wifi));
			add(type, 3, R.string.file, "notes.txt");
			assertTrue(type + " " + shown(type), shown(type).contains("notes.txt"));
		}
		// Adding to the floating-menu list, type 6, tells the floating menu to refresh.
		assertTrue(sent().contains("action.onequick.show.updatefloatingmenu.window"));
	}

	@Test
	public void launcherShortcutsAreBroadcastNotStored() throws Exception {
		file("photo.png");
		add(5, 0, R.string.app, app.getString(R.string.app_name));
		add(5, 0, R.string.root_tool, ShortcutFactory.createPickerItem(app, 28).getTitle());
		add(5, 0, R.string.file, "photo.png");

		List<Intent> installs = new ArrayList<Intent>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				installs.add(sent);
			}
		}
		// There is one install broadcast per add, three in all, in the order of the adds.
		assertEquals(3, installs.size());
		assertEquals(SplashActivity.class.getName(),
				((Intent) installs.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		Intent action = installs.get(1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Picker item 28 is installed as NotifierActivity carrying widgettype 28.
		assertEquals("com.elravia.quick.gui.NotifierActivity 28",
				action.getComponent().getClassName() + " " + action.getIntExtra("widgettype", 0));
		assertEquals("photo.png", installs.get(2).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	@Test
	public void aCreateShortcutProviderFillsTheRowWithItsNameAndIcon() throws Exception {
		// The provider is registered under this package, so the app picker lists it by the app's
		// own name, which the answer below picks.
		ComponentName provider = new ComponentName(app.getPackageName(), "test.ContactShortcuts");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(provider);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(provider, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
		ShortcutActivity shortcut = start(4, 0, false);
		answer(shortcut, app.getString(R.string.app_name));

		ShadowActivity.IntentForResult create = shadowOf(shortcut).getNextStartedActivityForResult();
		// Choosing a create-shortcut provider starts it with request code 1006.
		assertEquals(provider + " 1006", create.intent.getComponent() + " " + create.requestCode);
		Intent made = new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(app, SplashActivity.class))
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Ann")
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		shadowOf(shortcut).receiveResult(create.intent, Activity.RESULT_OK, made);

		assertTrue(shown(4).contains("Call Ann"));
		// "2 1" means type 2 and an icon column that is not null (SQL gives 1 for true).
		assertEquals("2 1", column("select type || ' ' || (icon is not null) from NotifierAppShortcut where title = 'Call Ann'"));

		// an answer without the shortcut intent adds nothing and still closes the screen
		ShortcutActivity again = start(4, 0, false);
		answer(again, app.getString(R.string.app_name));
		// This answer carries a name but no EXTRA_SHORTCUT_INTENT.
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Bob"));
		assertTrue(again.isFinishing());
		assertFalse(shown(4).contains("Call Bob"));
	}

	@Test
	public void aFileTappedInTheChooserStaysListedAndChecked() throws Exception {
		file("notes.txt");
		ShortcutActivity shortcut = start(0, 0, false);
		answer(shortcut, app.getString(R.string.file));
		Intent request = shadowOf(shortcut).getNextStartedActivityForResult().intent;
		FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, request).create().get();
		ListView list = (ListView) chooser.findViewById(R.id.filesListView);
		FileAdapter files = (FileAdapter) list.getAdapter();
		for (int i = 0; i < files.getCount(); i++) {
			if ("notes.txt".equals(files.getFile(i).file.getName())) {
				files.getView(i, null, list).findViewById(R.id.fileCheckBox).performClick();
				// The box is ticked first and the row tapped after, so the tap must not clear the
				// selection.
				list.performItemClick(null, i, i);
			}
		}
		chooser.findViewById(R.id.saveImage).performClick();
		shadowOf(shortcut).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		assertTrue(shown(0).contains("notes.txt"));
	}

	@Test
	public void slotListsReplaceTheSlotAndTheOthersUpdateTheSameIntent() throws Exception {
		File notes = file("notes.txt");
		add(1, 4, R.string.app, app.getString(R.string.app_name));
		add(1, 4, R.string.file, "notes.txt");
		// Slot 4 now holds the file, whose uri is its path, and the app that was put there before
		// is gone.
		assertEquals(notes.getPath(), column("select uri from QuickAppShortcut where sort = 4"));

		add(0, 0, R.string.app, app.getString(R.string.app_name));
		add(0, 0, R.string.app, app.getString(R.string.app_name));
		// Adding the same app twice to list 0 updates the one row rather than adding a second.
		assertEquals("1", column("select count(*) from SideAppShortcut where title = '" + app.getString(R.string.app_name) + "'"));
	}

	@Test
	public void newBubblesStepDownTheScreenThenMoveOneColumnRight() throws Exception {
		int height = app.getResources().getDisplayMetrics().heightPixels;
		add(3, 0, R.string.widget, ShortcutFactory.createPickerItem(app, 1).getTitle());
		add(3, 0, R.string.widget, ShortcutFactory.createPickerItem(app, 2).getTitle());
		// Pushing BubbleY to the last pixel row leaves no room below, so the next bubble has to
		// start a new column.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("BubbleY", height - 1).commit();
		add(3, 0, R.string.widget, ShortcutFactory.createPickerItem(app, 3).getTitle());

		// Bubbles step down by height / 10 and wrap 64 px to the right. For a height of 800 the
		// expected string is "64,80 64,160 128,80".
		assertEquals("64," + height / 10 + " 64," + 2 * (height / 10) + " 128," + height / 10,
				column("select xposition || ',' || yposition from BubbleAppShortcut where widgettype in (1, 2, 3) order by widgettype"));
	}

	@Test
	public void closingThePickerCancelsAndStillShowsTheTouchWindowAgain() throws Exception {
		// Type 2 is started from a dialog, with sort 1.
		ShortcutActivity shortcut = start(2, 1, true);
		answer(shortcut, null);

		assertEquals(Activity.RESULT_CANCELED, shadowOf(shortcut).getResultCode());
		assertTrue(shortcut.isFinishing());
		// The exact list, in order. Even a cancel shows the touch window again and refreshes it,
		// and nothing else is broadcast.
		assertEquals("[action.onequick.show.touch.window, action.onequick.REFRESH_TOUCH]", sent().toString());
	}
}
