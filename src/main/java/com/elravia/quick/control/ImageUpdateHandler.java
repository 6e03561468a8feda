package com.elravia.quick.control;

import android.os.Handler;
import android.os.Message;

final class ImageUpdateHandler extends Handler {

	final ImageLoadTask task;

	ImageUpdateHandler(final ImageLoadTask task) {

		this.task = task;
	}

	@Override
	public final void handleMessage(final Message message) {

		switch (message.what) {
		case 1:
			try {
				// Recycled bitmaps, and views since given to another bubble, are skipped. Any
				// failure while setting the image is ignored.
				if (task.bitmap != null && !task.bitmap.isRecycled() && !task.isViewStale()) {
					task.imageView.setImageBitmap(task.bitmap);
				}
			} catch (Exception e) {

			} catch (OutOfMemoryError e) {

			}
			break;
		}
	}
}
