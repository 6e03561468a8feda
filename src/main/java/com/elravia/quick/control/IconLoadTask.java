package com.elravia.quick.control;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loads one app's icon and label on IconLoader's worker thread, caches them, then shows them on
 * the main thread if the view still stands for the same key.
 */
final class IconLoadTask implements Runnable {
	private final IconLoader iconLoader;
	private final String key;
	private final String packageName;
	private final ImageView imageView;
	private final TextView textView;
	private final ResolveInfo resolveInfo;

	IconLoadTask(IconLoader iconLoader, String key, String packageName, ImageView imageView,
			TextView textView, ResolveInfo resolveInfo) {
		this.iconLoader = iconLoader;
		this.key = key;
		this.packageName = packageName;
		this.imageView = imageView;
		this.textView = textView;
		this.resolveInfo = resolveInfo;
	}

	@Override
	public void run() {
		final CacheEntry entry = new CacheEntry();
		PackageManager packageManager = iconLoader.packageManager;
		try {
			// A ResolveInfo gives the activity's own label and icon; without one the app's are
			// looked up by package name.
			if (resolveInfo != null) {
				entry.text = resolveInfo.loadLabel(packageManager);
				entry.bitmap = toBitmap(resolveInfo.loadIcon(packageManager));
			} else {
				entry.text = packageManager.getApplicationLabel(
						packageManager.getApplicationInfo(packageName, 0));
				entry.bitmap = toBitmap(packageManager.getApplicationIcon(packageName));
			}
		} catch (Exception e) {
			Log.e("IconLoadTask", packageName, e);
			return;
		}
		// Cached even when the view has moved on to another key, so the next request for this key
		// needs no load.
		iconLoader.bitmapCache.put(key, entry);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The view may have been reused for another key while loading; only the view last
				// registered for this key, compared by identity, gets the result.
				if (iconLoader.viewsByKey.get(key) == imageView) {
					textView.setText(entry.text);
					imageView.setImageBitmap(entry.bitmap);
				}
			}
		});
	}

	/** The drawable's own bitmap, or the drawable drawn at its size onto a new one. */
	static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// The drawable's own bitmap, which the cache then holds.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1, and createBitmap throws for a size below
		// 1, so the bitmap is at least 1 by 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
