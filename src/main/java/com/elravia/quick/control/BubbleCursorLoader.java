/*
 * Runs a caller-supplied SQL query against ShortcutDatabase on a background thread and turns each
 * row into a BubbleItem. How a row becomes an item depends on its kind column. Stored x and y are
 * swapped when the device was not in portrait at construction. Rows whose intent URI resolves to
 * no activity are collected and deleted from the bubble table after the cursor is closed. The
 * loader callbacks deliver the cached list first and force a fresh query when content changed or
 * the cached list is empty.
 */
package com.elravia.quick.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.common.util.StringUtils;
import com.elravia.quick.adapter.PickerItem;
import com.elravia.quick.bubble.BubbleItem;
import com.elravia.quick.shortcut.ShortcutDatabase;
import com.elravia.quick.factory.ShortcutFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads bubble shortcut items from a query and deletes entries whose intent no longer resolves.
 */
public class BubbleCursorLoader extends AsyncTaskLoader<List<BubbleItem>> {
	/**
	 * Last list handed to deliverItems; it starts empty, so the first onStartLoading always forces
	 * a query.
	 */
	private List<BubbleItem> items;
	private ShortcutDatabase shortcutDb;
	private String query;
	/**
	 * Nothing in this class assigns it, so rawQuery receives null and the query must carry its
	 * values inline.
	 */
	private String[] selectionArgs;
	/**
	 * Read once in the constructor, so every load by this loader maps coordinates with the
	 * orientation in force when it was built.
	 */
	private int orientation;
	
	
	/**
	 * Routes results through deliverItems so the reset check and the caching of the list apply to
	 * every delivery.
	 */
	@Override
    public void deliverResult(List<BubbleItem> items) {  
        deliverItems(items);
    }

	@Override
	public List<BubbleItem> loadInBackground() {
		return queryItems();
	}
	
	protected BubbleCursorLoader(Context context, String query) {
        super(context);
        this.query = query;
        this.shortcutDb = new ShortcutDatabase(context);
        this.items = new ArrayList<BubbleItem>();
        this.orientation = context.getResources().getConfiguration().orientation;
    }
	
	private List<BubbleItem> queryItems() {
		// Each load fills a list of its own, so a reload neither repeats rows nor changes the
		// list already delivered.
		List<BubbleItem> items = new ArrayList<BubbleItem>();
		SQLiteDatabase db = shortcutDb.getReadableDatabase();
		// Columns read below: 0 id, 1 kind, 3 title, 4 package, 5 intent URI, 6 sort order, 8
		// flags, 9 and 10 stored x and y; columns 2 and 7 are not read.
		Cursor cursor = db.rawQuery(query, selectionArgs);
		List<Long> stales = new ArrayList<Long>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				int kind = cursor.getInt(1);
				String title = cursor.getString(3);
				String packageName = cursor.getString(4);
				String intentUri = cursor.getString(5);
				int sortOrder = cursor.getInt(6);
				int flags = cursor.getInt(8);
				int x = cursor.getInt(9);
				int y = cursor.getInt(10);
				// Kind 3 takes its title from the picker item built from flags, not from column 3,
				// and is added without any resolve check, so it is never marked stale.
				if (kind == 3) {
					BubbleItem item = new BubbleItem();
					PickerItem info = ShortcutFactory.createPickerItem(
							getContext(), flags);
					item.id = id;
					item.sortOrder = sortOrder;
					item.kind = kind;
					item.flags = flags;
					item.title = info.getTitle();
					item.type = BubbleItem.TYPE_NORMAL;
					// Portrait keeps the stored pair; otherwise they swap, so a row with x=40,
					// y=120 yields item.x=120, item.y=40.
					if(orientation == Configuration.ORIENTATION_PORTRAIT){
						item.x = x;
						item.y = y;
					}else{
						item.y = x;
						item.x = y;
					}
					items.add(item);
				} else if (kind == 6) {
					// Kind 6 treats the URI column as a file path and shows only its last name
					// segment, e.g. "/sdcard/music/song.mp3" gives "song.mp3"; no resolve check is
					// made.
					File file = new File(intentUri);
					BubbleItem item = new BubbleItem();
					item.id = id;
					item.sortOrder = sortOrder;
					item.kind = kind;
					item.intentUri = intentUri;
					item.title = file.getName();
					item.type = BubbleItem.TYPE_NORMAL;
					if(orientation == Configuration.ORIENTATION_PORTRAIT){
						item.x = x;
						item.y = y;
					}else{
						item.y = x;
						item.x = y;
					}
					items.add(item);
				}else if (!StringUtils.isEmpty(intentUri)) {
					BubbleItem item = new BubbleItem();
					try {
						Intent intent = Intent.parseUri(intentUri, 0);
						PackageManager pm = getContext().getPackageManager();
						// MATCH_DEFAULT_ONLY only accepts activities that handle CATEGORY_DEFAULT;
						// a null result marks the row stale.
						ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
						if (null != resolveInfo) {
							item.type = BubbleItem.TYPE_NORMAL;
							item.id = id;
							item.resolveInfo = resolveInfo;
							item.kind = kind;
							item.packageName = packageName;
							item.intentUri = intentUri;
							item.title = title;
							item.sortOrder = sortOrder;
							item.flags = flags;
							if(orientation == Configuration.ORIENTATION_PORTRAIT){
								item.x = x;
								item.y = y;
							}else{
								item.y = x;
								item.x = y;
							}
							items.add(item);
						} else {
							stales.add(id);
						}
					} catch (Exception e) {
						// A URI that fails to parse is logged, and its row is neither shown nor
						// deleted.
						Log.e("Exception", "Exception", e);
					}
				}
			}	
			cursor.close();
		}
		
		// remove stale
		if (!stales.isEmpty()) {
			// The delete methods work on the writable handle only.
			shortcutDb.openWritableDatabase();
			// Deletion runs after the cursor is closed, still on the loader's background thread,
			// and removes rows only from the bubble table.
			int count = stales.size();
				for (int ii = 0; ii < count; ++ii) {
					long id = stales.get(ii);
					shortcutDb.deleteBubbleShortcut(id);
				}
		}
		return items;
	}
	
	private void deliverItems(List<BubbleItem> items) {
		// After a reset the result is dropped and the cached list is left unchanged.
		if (isReset()) {
			return;
		}
		// The list is cached even when the loader is stopped, so the next onStartLoading can hand
		// it over at once.
		this.items = items;

		if (isStarted()) {
			super.deliverResult(items);
		}
	}
	
	@Override
	protected void onStartLoading() {
		if (items != null) {
			deliverItems(items);
		}
		// An empty cached list counts as a reason to reload, so a query that returns no rows runs
		// again on every start.
		if (takeContentChanged() || items.isEmpty()) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
	
	@Override
	protected void onReset() {
		super.onReset();
		// Cancels any pending background load; the cached items are kept.
		onStopLoading();
	}
}
