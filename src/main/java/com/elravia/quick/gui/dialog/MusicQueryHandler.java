package com.elravia.quick.gui.dialog;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

/**
 * The sheet's asynchronous query handler over the content resolver.
 */
final class MusicQueryHandler extends AsyncQueryHandler {
	final BarDialogStyleOne dialog;

	/**
	 * Query callbacks run on the thread that built this handler, which must have a looper.
	 */
	MusicQueryHandler(BarDialogStyleOne dialog, ContentResolver resolver) {
		super(resolver);
		this.dialog = dialog;
	}
}
