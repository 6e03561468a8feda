package com.elravia.quick.shortcut;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the shortcut database. The readers take the columns by index, so every table keeps this
 * order: 0 _id, 1 type, 2 unread, 3 title, 4 intent, 5 uri, 6 sort, 7 icon, 8 widgettype, and in the
 * bubble table 9 xposition, 10 yposition.
 */
public final class ShortcutDatabaseHelper extends SQLiteOpenHelper {
	private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, unread INTEGER, "
			+ "title TEXT, intent TEXT, uri TEXT, sort INTEGER, icon BLOB, widgettype INTEGER";

	public ShortcutDatabaseHelper(Context context) {
		// Version 3; a database made by an older version goes through onUpgrade with that version.
		super(context, "shortcut.db", null, 3);
		// The application context is kept, not the one passed in.
		ShortcutDbManager.appContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, "QuickAppShortcut");
		createTable(db, "SideAppShortcut");
		createTable(db, "TouchAppShortcut");
		// The bubble table appends xposition and yposition after the shared columns, as indexes 9
		// and 10.
		db.execSQL("CREATE TABLE BubbleAppShortcut (" + COLUMNS + ", xposition INTEGER, yposition INTEGER)");
		createTable(db, "NotifierAppShortcut");
		createTable(db, "FloatingMenuAppShortcut");
		// Default rows go in after every table exists.
		ShortcutDbManager.insertDefaultShortcuts(db);
	}

	/**
	 * Version 2 added the notifier table and version 3 the floating menu table, each with its
	 * default rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Separate ifs, not else-if: a version 1 database gets the notifier step and then the
		// floating menu step, a version 2 database only the second.
		if (oldVersion < 2) {
			createTable(db, "NotifierAppShortcut");
			ShortcutDbManager.addDefaultWidgets(db);
		}
		if (oldVersion < 3) {
			createTable(db, "FloatingMenuAppShortcut");
			ShortcutDbManager.insertDefaultFloatingMenuBrowser(db);
		}
	}

	private static void createTable(SQLiteDatabase db, String table) {
		// The table name is joined into the SQL, so only the fixed names above are passed.
		db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
	}
}
