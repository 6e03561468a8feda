package com.elravia.quick.control;

import android.util.LruCache;

/**
 * IconLoader's cache of labels and icons, weighed by the bytes of the icons.
 */
final class BitmapCache extends LruCache {
	final IconLoader iconLoader;

	BitmapCache(final IconLoader iconLoader, final int maxBytes) {
		super(maxBytes);
		this.iconLoader = iconLoader;
	}

	@Override
	protected final int sizeOf(final Object key, final Object value) {
		final CacheEntry entry = (CacheEntry) value;
		// An entry without an icon weighs nothing, so maxBytes counts icon bytes only and a label
		// never pushes an icon out.
		return entry.bitmap == null ? 0 : entry.bitmap.getByteCount();
	}
}
