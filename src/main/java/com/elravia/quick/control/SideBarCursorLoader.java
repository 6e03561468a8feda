package com.elravia.quick.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.common.util.StringUtils;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.PickerItem;
import com.elravia.quick.shortcut.ShortcutDatabase;
import com.elravia.quick.factory.ShortcutFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads shortcut items from a query and deletes entries whose intent no longer resolves.
 */
public class SideBarCursorLoader extends AsyncTaskLoader<List<AppInfo>> {
	private List<AppInfo> items;
	private ShortcutDatabase shortcutDb;
	private String query;
	private String[] selectionArgs= null;
	private int mode; // selects the shortcut table stale entries are deleted from
	
	@Override
    public void deliverResult(List<AppInfo> items) {  
        deliverItems(items);
    }

	@Override
	public List<AppInfo> loadInBackground() {
		return queryItems();
	}
	
	/**
	 * Column meaning follows BubbleCursorLoader, with column 1 holding the kind.
	 */
	private List<AppInfo> queryItems() {
		// Each load fills a list of its own, so a reload neither repeats rows nor changes the
		// list already delivered.
		List<AppInfo> items = new ArrayList<AppInfo>();
		SQLiteDatabase db = shortcutDb.getReadableDatabase();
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
				// Kind 3 entries are built from their flags and never checked for resolution.
				if (kind == 3) {
					AppInfo item = new AppInfo();
					PickerItem info = ShortcutFactory.createPickerItem(
							getContext(), flags);
					item.id = id;
					item.sortOrder = sortOrder;
					item.kind = kind;
					item.flags = flags;
					item.label = info.getTitle();
					items.add(item);
				} else if (kind == 6) {
					File file  = new File(intentUri);
					AppInfo item = new AppInfo();
					item.id = id;
					item.sortOrder = sortOrder;
					item.kind = kind;
					item.intentUri = intentUri;
					item.label = file.getName();
					items.add(item);
				} else if (!StringUtils.isEmpty(intentUri)) {
					AppInfo item = new AppInfo();
					try {
						android.content.Intent intent = android.content.Intent
								.parseUri(intentUri, 0);
						PackageManager pm = getContext().getPackageManager();
						ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
						if (null != resolveInfo) {
							item.id = id;
							item.resolveInfo = resolveInfo;
							item.kind = kind;
							item.packageName = packageName;
							item.intentUri = intentUri;
							item.label = title;
							item.sortOrder = sortOrder;
							item.flags = flags;
							items.add(item);
						} else {
							stales.add(id);
						}
					} catch (Exception e) {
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
			int count = stales.size();
				for (int ii = 0; ii < count; ++ii) {
					long id = stales.get(ii);
					if (mode ==  0) {
						shortcutDb.deleteSideShortcut(id);
					} else if (mode ==  1) {
						shortcutDb.deleteQuickShortcut(id);
					} else if (mode ==  2) {
						shortcutDb.deleteTouchShortcut(id);
					} else if (mode ==  3) {
						shortcutDb.deleteBubbleShortcut(id);
					} else if (mode ==  4) {
						shortcutDb.deleteNotifierShortcut(id);
					}else if (mode ==  6) {
						shortcutDb.deleteFloatingMenuShortcut(id);
					}
				}
		}
		return items;
	}
	
	private void deliverItems(List<AppInfo> items) {
		if (isReset()) {
			return;
		}
		this.items = items;

		if (isStarted()) {
			super.deliverResult(items);
		}
	}
	
	/**
	 * Items starts empty, so the first onStartLoading always forces a load.
	 */
	public SideBarCursorLoader(Context context, String query, int mode) {
		super(context);
		this.query = query;
		this.shortcutDb = new ShortcutDatabase(context);
		this.items = new ArrayList<AppInfo>();
		this.mode = mode;
	}
	
	@Override
	protected void onStartLoading() {
		if (items != null) {
			deliverItems(items);
		}
		// Forces a load on a content change or while the list is still empty.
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
		onStopLoading();
	}
}
