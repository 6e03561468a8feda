/*
 * Loads app icons and labels into views, using a cache key built from package name and icon id.
 * Each request records its ImageView under that key and then checks an LRU cache. A cached entry
 * with a live bitmap is applied right away. Otherwise an IconLoadTask is queued on a single worker
 * thread. The cache limit is derived from the device memory class.
 */
package com.elravia.quick.control;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IconLoader {
    /**
     * Holds the most recent ImageView recorded for each cache key; a later call with the same key
     * replaces the earlier view.
     */
    Map viewsByKey;
    PackageManager packageManager;
    private ExecutorService executor;
    
    LruCache bitmapCache;
    
    public IconLoader(Context context){
        packageManager = context.getPackageManager();
        viewsByKey = Collections.synchronizedMap(new WeakHashMap());
        // One worker thread, so queued loads run one at a time in submit order.
        executor = Executors.newFixedThreadPool(1);
        
        // Set up the bitmap cache.  Use one-eighth of memory class as max size
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        // For a memory class of 64 this gives 1024*1024*64/8 = 8388608.
        int maxSize = 1024 * 1024 * memClass / 8;
        bitmapCache = new BitmapCache(this, maxSize);
    }
   
    public final void loadIcon(String packageName, int icon, ImageView imageView, TextView textView,
    		ResolveInfo resolveInfo){
    	
        // Package and icon id are joined with an underscore, e.g. "pkg.name" with icon 7 gives
        // "pkg.name_7", so two icons of one package get separate entries.
        final String cacheKey = String.format("%s_%s", packageName, icon);
       
        // Add this view to the bookkeep list
        viewsByKey.put(cacheKey, imageView);
        
        // Try to load bitmap from the cache
        CacheEntry entry = (CacheEntry) bitmapCache.get(cacheKey);;

        if (entry != null) {
        	// The cached label is applied even when the bitmap must be loaded again.
        	textView.setText(entry.text);
        	// A recycled bitmap can no longer be drawn, so it is handled like a cache miss.
        	if(entry.bitmap != null && !entry.bitmap.isRecycled()){
        		imageView.setImageBitmap(entry.bitmap);
        	} else {
        		submitLoad(cacheKey, packageName, imageView, textView, resolveInfo);
        	}
        } else {
    		submitLoad(cacheKey, packageName, imageView, textView, resolveInfo);
        }
    }
    
    /**
     * Start a new task to load a bitmap.
     */
    private void submitLoad(final String cacheKey, String packageName, 
    		ImageView imageView, TextView textView, ResolveInfo resolveInfo) {
    	// The task gets this loader together with the key and both views, and it runs on the
    	// single worker thread.
    	IconLoadTask task = new IconLoadTask(this, cacheKey, packageName, imageView, textView, resolveInfo);
        executor.submit(task);
    }
}
