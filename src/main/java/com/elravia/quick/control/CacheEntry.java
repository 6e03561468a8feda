package com.elravia.quick.control;

import android.graphics.Bitmap;

/**
 * An app's label and icon as IconLoader caches them.
 */
final class CacheEntry {
	CharSequence text;
	/**
	 * Null when only a label is cached; BitmapCache weighs such an entry as 0 bytes.
	 */
	Bitmap bitmap;
}
