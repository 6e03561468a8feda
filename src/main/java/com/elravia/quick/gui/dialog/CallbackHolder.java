package com.elravia.quick.gui.dialog;

/**
 * Holds one process-wide HideCallback; not synchronized, so use it from the main thread.
 */
public final class CallbackHolder {

	private static CallbackHolder instance;
	private HideCallback listener;

	public static CallbackHolder getInstance() {
		if (instance == null) {
			instance = new CallbackHolder();
		}
		return instance;
	}

	public final HideCallback getListener() {
		return listener;
	}

	public final void setListener(HideCallback paramHideCallback) {
		listener = paramHideCallback;
	}

}
