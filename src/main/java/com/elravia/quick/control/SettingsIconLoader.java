package com.elravia.quick.control;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.factory.ShortcutFactory;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the icons of a shortcut list on one background thread and keeps them in a memory cache
 * keyed by the shortcut's row id. The mode names the list, and so the table that stored icons are
 * read from, as in SideBarCursorLoader: 0 side bar, 1 floating window, 2 assistive touch,
 * 3 bubble, 6 floating menu.
 */
public final class SettingsIconLoader {
	private final Context context;
	private final int mode;
	private final ShortcutDatabase iconStore;
	/** The row id that each view was last asked to show; a load only sets a view still showing it. */
	private final Map<ImageView, Long> pendingViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, Long>());
	private final LruCache<Long, Bitmap> memoryCache;
	/**
	 * One thread, so loads run one at a time in request order and the icon store is read from that
	 * thread only.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(1);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SettingsIconLoader(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		iconStore = new ShortcutDatabase(context);
		final int memoryClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// One eighth of the app's memory class, weighed in bytes, as in ImageLoader.
		memoryCache = new LruCache<Long, Bitmap>(1024 * 1024 * memoryClass / 8) {
			@Override
			protected int sizeOf(Long key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/** Shows the shortcut's title, then its icon. */
	public void loadIcon(AppInfo appInfo, ImageView imageView, TextView textView) {
		textView.setText(appInfo.label);
		loadIcon(appInfo, imageView);
	}

	/** Shows the cached icon of the shortcut, or loads it in the background. */
	public void loadIcon(final AppInfo appInfo, final ImageView imageView) {
		// Registered before the cache lookup, so a load still running for an earlier id no longer
		// sets this view.
		pendingViews.put(imageView, appInfo.id);
		final Bitmap cached = memoryCache.get(appInfo.id);
		// A recycled bitmap cannot be drawn, so it counts as a miss and is loaded again.
		if (cached != null && !cached.isRecycled()) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(appInfo);
				// Cached before the view check, so the next request for this id is served from
				// memory.
				memoryCache.put(appInfo.id, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Long shown = pendingViews.get(imageView);
						if (shown != null && shown == appInfo.id) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Drops the icon of a deleted shortcut. */
	public void removeIcon(long id) {
		// The next loadIcon for this id reads the icon afresh.
		memoryCache.remove(id);
	}

	public void clear() {
		memoryCache.evictAll();
		// With no pending ids left, every load still running drops its result.
		pendingViews.clear();
	}

	/**
	 * An action (kind 3) shows its picker item's icon, a file (6) a file or folder icon, an
	 * intent with an icon (2) the icon stored with it, an app its activity's icon; the app icon
	 * stands in for any that cannot be had.
	 */
	private Bitmap loadBitmap(AppInfo appInfo) {
		Bitmap bitmap = null;
		try {
			if (appInfo.kind == 3) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						ShortcutFactory.createPickerItem(context, appInfo.flags).getIconRes());
			} else if (appInfo.kind == 6) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						new File(appInfo.intentUri).isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
			} else {
				if (appInfo.kind == 2) {
					bitmap = storedIcon(appInfo.id);
				}
				// When there is neither a stored icon nor a ResolveInfo, the app icon below is
				// used.
				if (bitmap == null && appInfo.resolveInfo != null) {
					bitmap = IconLoadTask.toBitmap(appInfo.resolveInfo.loadIcon(context.getPackageManager()));
				}
			}
		} catch (Exception | OutOfMemoryError e) {
			bitmap = null;
		}
		return bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
	}

	private Bitmap storedIcon(long id) {
		iconStore.openWritableDatabase();
		switch (mode) {
		case 0:
			return iconStore.getSideIcon(id);
		case 1:
			return iconStore.getQuickIcon(id);
		case 2:
			return iconStore.getTouchIcon(id);
		case 3:
			return iconStore.getBubbleIcon(id);
		case 6:
			return iconStore.getFloatingMenuIcon(id);
		// Other modes have no stored icons, so an intent shortcut falls back to its activity's
		// icon.
		default:
			return null;
		}
	}
}
