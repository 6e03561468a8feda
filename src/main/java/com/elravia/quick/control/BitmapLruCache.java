package com.elravia.quick.control;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache {	
	final ImageLoader imageLoader;

	/**
	 * The size is the total byte budget that sizeOf is measured against.
	 */
	BitmapLruCache(final ImageLoader imageLoader, final int size) {

		super(size);
		this.imageLoader = imageLoader;
	}

	@Override
	protected final int sizeOf(final Object key, final Object value) {

		final Bitmap bitmap = (Bitmap) value;
		return bitmap == null ? 0 : sizeOfBitmap(bitmap);
	}

	private int sizeOfBitmap(final Bitmap bitmap) {

		if (bitmap == null) {
			return 0;
		}
		int size = 0;
		// Before API 12 there is no getByteCount, so the bytes of one row times the rows are counted.
		if (Build.VERSION.SDK_INT >= 12) {
			size = bitmap.getByteCount();
		} else {
			size = bitmap.getRowBytes() * bitmap.getHeight();
		}
		return size;
	}
}
