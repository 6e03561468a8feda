package com.elravia.quick.control;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.elravia.quick.bubble.BubbleItem;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bubble icons off the UI thread and keeps them in a memory cache.
 */
@SuppressLint("NewApi")
public final class ImageLoader {

    /**
     * Keyed by view, holding the id of the bubble each view was last asked to show; the map's weak
     * keys let entries go once a view is no longer held elsewhere. A task whose view now shows
     * another bubble, or has no entry, skips loading.
     */
    Map pendingViews = Collections.synchronizedMap(new WeakHashMap());
    Context context;
    ShortcutDatabase iconStore;
    PackageManager packageManager;
    LruCache memoryCache;
    int loadMode = 0;

    private ExecutorService executor;
    private ActivityManager activityManager;

    public ImageLoader(final Context context) {

        this.context = context;
        // mode 3 reads stored icons from the database
        loadMode = 3;
        packageManager = context.getPackageManager();
        // One worker thread, so queued icon loads run one at a time in submission order.
        executor = Executors.newFixedThreadPool(1);
        activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final int memoryClass = activityManager.getMemoryClass();
        iconStore = new ShortcutDatabase(context);
        // One eighth of the app's memory class, in bytes. A memory class of 64 gives 1024 * 1024 *
        // 64 / 8 = 8,388,608 bytes.
        final int cacheSize = 1024 * 1024 * memoryClass / 8;
        // The cache weighs entries in bytes, which matches the byte-based size given here.
        memoryCache = new BitmapLruCache(this, cacheSize);
    }

    public final void clearCache() {

        // Views already handed to running tasks keep their references. Clearing the map makes
        // those tasks skip loading and skip posting their result.
        memoryCache.evictAll();
        pendingViews.clear();
    }

    /*
     * Shows the cached icon of the bubble, or loads it in the background.
     */
    public final void display(final BubbleItem bubble, final ImageView view) {

        try {
            // Registered before the cache lookup, so a background load started below sees this
            // view as current.
            pendingViews.put(view, bubble.id);
            Bitmap bitmap = (Bitmap) memoryCache.get(bubble.id);

            // A recycled bitmap cannot be drawn, so it is loaded again just like a missing one.
            if (bitmap == null || bitmap != null && bitmap.isRecycled()) {
                loadAsync(bubble, view);
                return;
            }
            view.setImageBitmap(bitmap);
        } catch (Exception e) {
            loadAsync(bubble, view);
        } catch (OutOfMemoryError e) {
            loadAsync(bubble, view);
        }
    }

    private void loadAsync(final BubbleItem item, final ImageView view) {

        final ImageLoadTask task = new ImageLoadTask(this, item, view);
        executor.submit(task);
    }
}
