/*
 * Loads one bubble's icon on the loader's worker thread. run skips the job if the view is stale,
 * builds a bitmap by bubble kind, caches it under the bubble id and posts message 1.
 * ImageUpdateHandler then sets this task's bitmap on its view. Both sides check the loader's
 * pendingViews map.
 */
package com.elravia.quick.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.common.util.MessageSender;
import com.elravia.quick.R;
import com.elravia.quick.adapter.PickerItem;
import com.elravia.quick.bubble.BubbleItem;
import com.elravia.quick.factory.ShortcutFactory;

import java.io.File;

final class ImageLoadTask implements Runnable {

	private Handler handler;
	/**
	 * Written by run on the worker thread and read by the handler after message 1; stays null when
	 * no icon could be made.
	 */
	Bitmap bitmap;
	ImageView imageView;
	final ImageLoader imageLoader;
	private BubbleItem bubble;

	public ImageLoadTask(final ImageLoader imageLoader, final BubbleItem bubble, final ImageView imageView) {

		this.imageLoader = imageLoader;
		// A Handler built this way binds to the looper of the constructing thread, so the image is
		// set on the thread that created the task, not on the worker.
		handler = new ImageUpdateHandler(this);
		this.bubble = bubble;
		this.imageView = imageView;
	}

	/**
	 * A view counts as stale when it has no entry or was since given to another bubble. Checked
	 * again by the handler, as the view may be given away after this task posted its icon.
	 */
	boolean isViewStale() {
		final Long currentId = (Long) imageLoader.pendingViews.get(imageView);
		return currentId == null || currentId != bubble.id;
	}

	@Override
	public final void run() {
		if (!isViewStale()) {
			if (bubble.kind == 1) {// installed app
				Drawable drawable = null;
				try {
					if (bubble.resolveInfo != null) {
						drawable = bubble.resolveInfo.loadIcon(imageLoader.packageManager);
					}

					if (drawable != null) {
						if (Build.VERSION.SDK_INT >= 21) {
							// VectorDrawable exists from API 21 and is not a BitmapDrawable, so it
							// is drawn onto a new ARGB_8888 bitmap at its intrinsic size.
							if (drawable instanceof VectorDrawable) {
								Bitmap bm = Bitmap.createBitmap(((VectorDrawable) drawable).getIntrinsicWidth(), ((VectorDrawable) drawable).getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(bm);
								((VectorDrawable) drawable).setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
								((VectorDrawable) drawable).draw(canvas);
								bitmap = bm;
							} else {
								// Any other drawable class fails this cast; the exception is
								// caught below and the default icon is used.
								bitmap = ((BitmapDrawable) drawable).getBitmap();
							}
						} else {
							bitmap = ((BitmapDrawable) drawable).getBitmap();
						}
					}
				} catch (Exception e) {
					bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), R.drawable.icon);
				} catch (OutOfMemoryError e) {
					bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), R.drawable.icon);
				}
			} else if (bubble.kind == 2) {// icon stored in the database
				try {
					// The database is opened and closed around every single read, also when the
					// read throws.
					imageLoader.iconStore.openWritableDatabase();
					// In any other mode the bitmap stays null, so nothing is cached or shown.
					if (imageLoader.loadMode == 3) {
						bitmap = imageLoader.iconStore.getBubbleIcon(bubble.id);
					}
				} catch (Exception e) {
					bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), R.drawable.icon);
				} catch (OutOfMemoryError e) {
					bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), R.drawable.icon);
				} finally {
					imageLoader.iconStore.close();
				}
			} else if (bubble.kind == 3) {// toggle
				PickerItem picker = ShortcutFactory.createPickerItem(imageLoader.context, bubble.flags);
				// Values 18 and 20 pick pause or play by whether music is active; values other
				// than 18, 19 and 20 use the picker's own icon resource.
				if (picker.getValue() == 18) {
					if (MediaButtonHelper.getInstance(imageLoader.context).isMusicActive()) {
						bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), R.drawable.pause);
					} else {
						bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), R.drawable.play);
					}
				} else if (picker.getValue() == 19) {
					bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), R.drawable.stop);
				} else if (picker.getValue() == 20) {
					if (MediaButtonHelper.getInstance(imageLoader.context).isMusicActive()) {
						bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), R.drawable.pause);
					} else {
						bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), R.drawable.play);
					}
				} else {
					bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), picker.getIconRes());
				}
			} else if (bubble.kind == 5) {// icon resource
				bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), bubble.iconRes);
			} else if (bubble.kind == 6) {// file or folder
				// intentUri is taken as a path; a path that is not a directory, including one that
				// does not exist, gets the file icon.
				File file = new File(bubble.intentUri);
				if (file.isDirectory()) {
					bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), R.drawable.ic_folder);
				} else {
					bitmap = BitmapFactory.decodeResource(imageLoader.context.getResources(), R.drawable.ic_file);
				}
			}
			// A null bitmap, for example from an unknown kind, is not cached.
			if (bitmap != null) imageLoader.memoryCache.put(bubble.id, bitmap);
			// The cache is filled even for a stale view so a later display hits it, but no message
			// is posted for a view now showing another bubble.
			if (!isViewStale()) {
				MessageSender.sendMessage(handler, 1);
			}
		}
	}
}
