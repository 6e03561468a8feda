/*
 * Starts a caller-supplied intent when run; startActivityAsync runs it on a new thread. Any
 * Throwable is logged and reported by sending requestCode to the handler.
 */
package com.elravia.quick.image2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.common.util.MessageSender;

final class StartActivityTask implements Runnable {

	private final Intent intent;
	private final Context context;
	private final Handler handler;
	private final int requestCode;
	

	StartActivityTask(Intent intent, Context context, Handler handler, int requestCode) {
		this.intent = intent;
		this.context = context;
		this.handler = handler;
		this.requestCode = requestCode;
	}

	@Override
	public final void run	() 
	{
		try {
			// addFlags changes the caller's own Intent object. NEW_TASK allows starting from a
			// non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable e) {
			Log.e("Throwable", "Throwable", e);
			MessageSender.sendMessage(handler, requestCode);
		}
	}
}
