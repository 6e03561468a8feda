/*
 * Lazily created process-wide holder for at most one HideCallback; setting a new listener replaces
 * the previous one, and null clears it.
 */
package com.elravia.quick.gui.dialog;

public final class HideCallbackHolder {

	private static HideCallbackHolder instance;
	private HideCallback listener;

	public static HideCallbackHolder getInstance() {
		if (instance == null) {
			instance = new HideCallbackHolder();
		}
		return instance;
	}

	public final HideCallback getListener() {
		return listener;
	}

	public final void setListener(HideCallback listener) {
		this.listener = listener;
	}

}
