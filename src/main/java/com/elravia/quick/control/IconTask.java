/*
 * Loads one app entry's thumbnail, label and icon on the loader's worker thread and stores the
 * outcome in the owner's shared icon cache. It then posts message 1 to its TaskHandler so the
 * views are updated on the handler's thread. PackageManager, ActivityManager and the reflective
 * thumbnail method all come from the owning AppIconLoader.
 */
package com.elravia.quick.control;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.MessageSender;
import com.elravia.quick.adapter.AppEntry;

final class IconTask implements Runnable {
	private AppEntry item;
	ImageView iconView;
	View container;
	ImageView secondIconView;
	TextView labelView;
	IconCacheEntry result;
	final AppIconLoader owner;
	private Handler handler;

	public IconTask(AppIconLoader owner, AppEntry item, ImageView icon,
			View container, ImageView secondIcon, TextView label) {
		this.owner = owner;
		// The handler is built here, on the thread that calls loadAsync, so it binds to that
		// thread's Looper and not to the worker's.
		this.handler = new TaskHandler(this);
		this.item = item;
		this.iconView = icon;
		this.secondIconView = secondIcon;
		this.container = container;
		this.labelView = label;
		this.result = new IconCacheEntry(this.owner);
	}

	@Override
	public final void run() {
		// Records whether the thumbnail step succeeded; it decides whether the icon fallback runs
		// and what ready becomes if that fallback fails.
		boolean flag = false;
		try {
			if (this.owner.iconMethod != null) {
				this.result.secondIcon = (Bitmap) this.owner.iconMethod.invoke(
						this.owner.activityManager, this.item.getOrder());
			}
			if (item.getInfo() != null)
				this.result.label = item.getInfo().loadLabel(this.owner.packageManager)
						.toString();
			this.result.ready = true;
			flag = true;
		} catch (Exception e) {
			Log.e("E", "e", e);
			this.result.secondIcon = null;
			this.result.label = null;
			this.result.ready = false;
		} catch (OutOfMemoryError e) {
			this.result.secondIcon = null;
			this.result.label = null;
			this.result.ready = false;
		}
		// The fallback runs when the thumbnail step failed or when no thumbnail method was found.
		if (!flag || this.owner.iconMethod == null) {
			try {
				Drawable drawable;
				if (item.getInfo() != null)
					drawable = item.getInfo().loadIcon(this.owner.packageManager);
				else
					drawable = null;
				if (drawable != null)
					this.result.icon = ((BitmapDrawable) drawable).getBitmap();
				if (item.getInfo() != null)
					this.result.label = item.getInfo().loadLabel(this.owner.packageManager)
							.toString();
			} catch (Exception e) {
				this.result.icon = null;
				this.result.label = null;
				// ready falls back to flag, so a thumbnail that already succeeded still counts as
				// ready.
				this.result.ready = flag;
			} catch (OutOfMemoryError e) {
				this.result.icon = null;
				this.result.label = null;
				this.result.ready = flag;
			}
		}
		// The result is cached even when ready is false, and bindIcon reuses such an entry as long
		// as its icon is usable.
		this.owner.iconCache.put(item.hashCode(), this.result);
		MessageSender.sendMessage(handler, 1);
	}
}
