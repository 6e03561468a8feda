/*
 * Binds an app entry's icon, task thumbnail and label into list item views. Results are served
 * from an LRU cache keyed by the entry's hash code; otherwise the work goes to a single background
 * thread. On a miss, a recycled or missing bitmap, or any thrown error, bindIcon calls loadAsync,
 * which submits an IconTask. That task fills the same cache and posts back to a handler that
 * updates the views it was given, so the package-private fields here are read directly by
 * IconTask.
 */
package com.elravia.quick.control;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravia.quick.adapter.AppEntry;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppIconLoader {
	PackageManager packageManager;
	ActivityManager activityManager;
	/**
	 * Stays null when the reflective lookup fails; IconTask then skips the thumbnail and loads the
	 * app icon instead.
	 */
	Method iconMethod;
	LruCache iconCache;
	private ExecutorService executor;

	public AppIconLoader(Context context) {
		packageManager = context.getPackageManager();
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// sizeOf is not overridden, so the limit of 64 counts entries rather than bytes, and the
		// least recently used entry is evicted beyond that.
		iconCache = new LruCache(64);
		// A single worker runs the submitted tasks one at a time, in submission order.
		executor = Executors.newFixedThreadPool(1);
		try {
			// The task thumbnail getter that older releases hide; without it no thumbnail loads.
			iconMethod = ActivityManager.class.getMethod("getTaskThumbnail", int.class);
		} catch (Exception e) {
		}
	}

	public final void bindIcon(AppEntry item, ImageView icon, View iconContainer, ImageView secondIcon, TextView label) {
		try {
			// On a cache miss get returns null, so reading entry.ready throws and the catch below
			// starts a load.
			IconCacheEntry entry = (IconCacheEntry) this.iconCache.get(item.hashCode());
			// A ready entry is reused only when both bitmaps are present and not recycled; a
			// not-ready entry, whose thumbnail step failed, needs only a usable icon.
			if (entry.ready) {
				if (entry.icon == null || (entry.icon != null && entry.icon.isRecycled())
						|| entry.secondIcon == null || (entry.secondIcon != null && entry.secondIcon.isRecycled())) {
					loadAsync(item, icon, iconContainer, secondIcon, label);
				} else {
					if (entry.ready) {
						iconContainer.setVisibility(View.VISIBLE);
						if (entry.icon != null && !entry.icon.isRecycled()) {
							icon.setImageBitmap(entry.icon);
						}
						if (entry.secondIcon != null && !entry.secondIcon.isRecycled()) {
							secondIcon.setImageBitmap(entry.secondIcon);
						}
						label.setVisibility(View.VISIBLE);
					} else {
						iconContainer.setVisibility(View.GONE);
						if (entry.icon != null && !entry.icon.isRecycled()) {
							icon.setImageBitmap(entry.icon);
						}
						label.setVisibility(View.GONE);
						label.setText(entry.label);
					}
				}
			} else {
				if (entry.icon == null || (entry.icon != null && entry.icon.isRecycled())) {
					loadAsync(item, icon, iconContainer, secondIcon, label);
				} else {
					if (entry.ready) {
						iconContainer.setVisibility(View.VISIBLE);
						if (entry.icon != null && !entry.icon.isRecycled()) {
							icon.setImageBitmap(entry.icon);
						}
						if (entry.secondIcon != null && !entry.secondIcon.isRecycled()) {
							secondIcon.setImageBitmap(entry.secondIcon);
						}
						label.setVisibility(View.VISIBLE);
					} else {
						iconContainer.setVisibility(View.GONE);
						if (entry.icon != null && !entry.icon.isRecycled()) {
							icon.setImageBitmap(entry.icon);
						}
						label.setVisibility(View.GONE);
						label.setText(entry.label);
					}
				}
			}
		} catch (Exception e) {
			loadAsync(item, icon, iconContainer, secondIcon, label);
		} catch (OutOfMemoryError e) {
			loadAsync(item, icon, iconContainer, secondIcon, label);
		}
	}

	private void loadAsync(AppEntry item, ImageView icon, View iconContainer,
			ImageView secondIcon, TextView label) {
		// Each call creates a new task bound to these particular views and item.
		IconTask task = new IconTask(this, item, icon, iconContainer,
				secondIcon, label);
		this.executor.submit(task);
	}
}
