package com.elravia.quick.control;

import android.graphics.Bitmap;

/**
 * A recent app's icon, task thumbnail and label as AppIconLoader caches them; ready once the
 * thumbnail was loaded.
 */
final class IconCacheEntry {
	final AppIconLoader owner;
	Bitmap icon;
	Bitmap secondIcon;
	String label;
	/**
	 * Set only once the thumbnail was loaded, so an entry found earlier may still lack it.
	 */
	boolean ready;

	IconCacheEntry(AppIconLoader owner) {
		this.owner = owner;
	}
}
