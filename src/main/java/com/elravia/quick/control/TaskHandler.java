/*
 * Applies one finished IconTask's cached result to the views that task was created with, on the
 * thread whose Looper the handler belongs to.
 */
package com.elravia.quick.control;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class TaskHandler extends Handler {
	final IconTask task;

	TaskHandler(IconTask task) {
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only message 1, which is posted at the end of IconTask.run, is handled; other codes are
		// ignored.
		switch (msg.what) {
		case 1:
			try {
				// A ready result shows the container, both bitmaps and the label; otherwise the
				// container and label are hidden, and only the icon and the label text are set.
				if (task.result.ready) {
					task.container.setVisibility(View.VISIBLE);
					if (task.result.icon != null && !task.result.icon.isRecycled()) {
						task.iconView.setImageBitmap(task.result.icon);
					}
					if (task.result.secondIcon != null
							&& !task.result.secondIcon.isRecycled()) {
						task.secondIconView.setImageBitmap(task.result.secondIcon);
					}
					task.labelView.setVisibility(View.VISIBLE);
					break;
				} else {
					task.container.setVisibility(View.GONE);
					if (task.result.icon != null && !task.result.icon.isRecycled()) {
						task.iconView.setImageBitmap(task.result.icon);
					}
					task.labelView.setVisibility(View.GONE);
					task.labelView.setText(task.result.label);
					break;
				}
			} catch (Exception e) {
				break;
			} catch (OutOfMemoryError e) {
				break;
			}
		}
	}
}
