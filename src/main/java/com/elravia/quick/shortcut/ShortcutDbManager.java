/*
 * Seeds the shortcut SQLite tables with default rows and hands out two lazily created database
 * helpers. insertDefaultShortcuts resolves each candidate launcher intent through the package
 * manager of the static appContext. It then re-resolves the exact activity found and writes one
 * row per app into each of four app tables. It finishes with six notifier widget rows. appContext
 * must be set before any seeding runs: if it is null, every resolution throws inside its try block
 * and is silently skipped.
 */
package com.elravia.quick.shortcut;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;

public class ShortcutDbManager {
	
	public static Context appContext;
	
	protected static ShortcutDatabaseHelper helper;
	/**
	 * A helper instance separate from helper, created only through the synchronized getter below.
	 */
	protected static ShortcutDatabaseHelper syncHelper;
	
	/**
	 * Builds the helper on first call only; the context passed on any later call is ignored.
	 */
	protected static ShortcutDatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = new ShortcutDatabaseHelper(context);
		}
		return helper;
	}
	
	public synchronized static ShortcutDatabaseHelper getSyncHelper(Context context) {
		if (syncHelper == null) {
			syncHelper = new ShortcutDatabaseHelper(context);
		}
		return syncHelper;
	}
	
	/**
	 * Matches any launcher activity in the package, so resolution may return that package's
	 * activity or a platform activity when several match.
	 */
	private static Intent launcherQueryForPackage(String packageName) {
		Intent query = new Intent(Intent.ACTION_MAIN);
		query.addCategory(Intent.CATEGORY_LAUNCHER);
		query.setPackage(packageName);
		return query;
	}
	
	/**
	 * Names one exact component; if that class is absent, resolution returns null and the
	 * candidate is skipped.
	 */
	private static Intent launcherQueryForClass(String packageName, String className) {
		Intent query = new Intent(Intent.ACTION_MAIN);
		query.addCategory(Intent.CATEGORY_LAUNCHER);
		query.setClassName(packageName, className);
		return query;
	}
	
	static void insertDefaultShortcuts(SQLiteDatabase db) {
		// Next sort position of each table; it advances as soon as an insert into that table is attempted
		int quickSort = 0;
		int sideSort = 0;
		int touchSort = 0;
		int floatingSort = 0;
		Intent[] queries = {
				launcherQueryForPackage("com.android.browser"),
				launcherQueryForPackage("com.android.settings"),
				launcherQueryForPackage("com.google.android.gm"),
				launcherQueryForClass("com.android.camera", "com.android.camera.CameraEntry"),
				launcherQueryForClass("com.android.gallery3d", "com.android.gallery3d.app.Gallery"),
				launcherQueryForClass("com.google.android.gallery3d", "com.google.android.gallery3d.app.Gallery"),
				launcherQueryForClass("com.android.camera", "com.android.camera.CameraLauncher"),
				launcherQueryForClass("com.android.camera2", "com.android.camera.CameraLauncher")
		};
		for (Intent query : queries) {
			try {
				ResolveInfo found = appContext.getPackageManager().resolveActivity(query,
						PackageManager.MATCH_DEFAULT_ONLY);
				// A match owned by the "android" package is the platform's own activity, such as
				// its chooser, rather than the app, so it is not stored.
				if (found == null || "android".equals(found.activityInfo.packageName)) {
					continue;
				}
				// Rebuilding an explicit intent from the resolved component makes the stored uri
				// launch that exact activity, and resolving it again supplies the label used as
				// title.
				Intent launch = new Intent(Intent.ACTION_MAIN);
				launch.addCategory(Intent.CATEGORY_LAUNCHER);
				launch.setClassName(found.activityInfo.packageName, found.activityInfo.name);
				ResolveInfo info = appContext.getPackageManager().resolveActivity(launch,
						PackageManager.MATCH_DEFAULT_ONLY);
				if (info == null) {
					continue;
				}
				String title = info.loadLabel(appContext.getPackageManager()).toString();
				// Example: if the browser and settings resolve but the mail app does not, the next
				// app found gets sort 2 in all four tables. The uri column holds the parseable
				// toUri(0) form and the intent column the toString text.
				insertQuickAppShortcut(db, title, launch.toUri(0), launch.toString(), quickSort++);
				insertSideAppShortcut(db, title, launch.toUri(0), launch.toString(), sideSort++);
				insertTouchAppShortcut(db, title, launch.toUri(0), launch.toString(), touchSort++);
				insertFloatingMenuAppShortcut(db, title, launch.toUri(0), launch.toString(), floatingSort++);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
		}
		// Runs whether or not any app row was inserted.
		insertDefaultWidgets(db);
	}
	
	static void addDefaultWidgets(SQLiteDatabase db) {
		insertDefaultWidgets(db);
	}
	
	/**
	 * Each call passes a widget type and sort positions 1 to 6 in order. An exception from one
	 * insert stops the rest of the list, because they share one try block.
	 */
	private static void insertDefaultWidgets(SQLiteDatabase db) {
		try {
			insertNotifierAppShortcut(db, 1, 1);
			insertNotifierAppShortcut(db, 4, 2);
			insertNotifierAppShortcut(db, 6, 3);
			insertNotifierAppShortcut(db, 3, 4);
			insertNotifierAppShortcut(db, 15, 5);
			insertNotifierAppShortcut(db, 8, 6);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}
	
	/**
	 * Returns the new row id, or -1 when db is null; SQLiteDatabase.insert also returns -1 on
	 * failure.
	 */
	private static long insertQuickAppShortcut(SQLiteDatabase db, String title,
			String uri, String intent, int sort) {
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("uri", uri);
		values.put("intent", intent);
		values.put("type", 1);
		values.put("sort", sort);
		return db.insert("QuickAppShortcut", null, values);
	}
	
	private static long insertSideAppShortcut(SQLiteDatabase db, String title,
			String uri, String intent, int sort) {
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("uri", uri);
		values.put("intent", intent);
		values.put("type", 1);
		values.put("sort", sort);
		return db.insert("SideAppShortcut", null, values);
	}
	
	/**
	 * Type 3 rows store only a widget type and sort, with no title, uri or intent.
	 */
	private static long insertNotifierAppShortcut(SQLiteDatabase db, int widgetType, int sort) {
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("widgettype", widgetType);
		values.put("type", 3);
		values.put("sort", sort);
		return db.insert("NotifierAppShortcut", null, values);
	}
	
	private static long insertTouchAppShortcut(SQLiteDatabase db, String title,
			String uri, String intent, int sort) {
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("uri", uri);
		values.put("intent", intent);
		values.put("type", 1);
		values.put("sort", sort);
		return db.insert("TouchAppShortcut", null, values);
	}
	
	private static long insertFloatingMenuAppShortcut(SQLiteDatabase db, String title,
			String uri, String intent, int sort) {
		if (db == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("uri", uri);
		values.put("intent", intent);
		values.put("type", 1);
		values.put("sort", sort);
		return db.insert("FloatingMenuAppShortcut", null, values);
	}
	
	/**
	 * Resolves the browser the same way as the default loop, but writes a single row at sort 0
	 * into FloatingMenuAppShortcut alone. Nothing is inserted if the browser does not resolve.
	 */
	static void insertDefaultFloatingMenuBrowser(SQLiteDatabase db) {
		try {
			Intent query = launcherQueryForPackage("com.android.browser");
			ResolveInfo found = appContext.getPackageManager().resolveActivity(query,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (found != null && !"android".equals(found.activityInfo.packageName)) {
				Intent launch = new Intent(Intent.ACTION_MAIN);
				launch.addCategory(Intent.CATEGORY_LAUNCHER);
				launch.setClassName(found.activityInfo.packageName, found.activityInfo.name);
				ResolveInfo info = appContext.getPackageManager().resolveActivity(launch,
						PackageManager.MATCH_DEFAULT_ONLY);
				if (info != null) {
					insertFloatingMenuAppShortcut(db, info.loadLabel(appContext.getPackageManager()).toString(),
							launch.toUri(0), launch.toString(), 0);
				}
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}
	
}
