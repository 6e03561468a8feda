package com.elravia.quick.image2;

import android.content.Context;
import android.os.Handler;

/**
 * Expands the status bar off the calling thread; a failure is reported to the handler.
 */
final class ExpandStatusBarTask implements Runnable {

	private final Context context;
	private final Handler handler;

	ExpandStatusBarTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// Only forwards to QuickUtil.expandStatusBar; the task holds the context and handler until
		// a thread runs it.
		QuickUtil.expandStatusBar(context, handler);
	}
}
