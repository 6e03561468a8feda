/*
 * Holds the intents that open a settings screen, plus the name of the class that built them;
 * getIntents returns the stored list itself, not a copy.
 */
package com.elravia.quick.settings;

import android.content.Intent;

import java.util.List;

public final class SettingsPage {
	private List<Intent> intents;
	private String sourceName;

	public List<Intent> getIntents() {
		return this.intents;
	}

	public SettingsPage(List<Intent> intents, String sourceName) {
		this.intents = intents;
		this.sourceName = sourceName;
	}
}
