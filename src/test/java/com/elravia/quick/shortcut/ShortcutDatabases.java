package com.elravia.quick.shortcut;

/** The database helpers are static: a test that opened them closes them so the next test opens its own. */
public final class ShortcutDatabases {
	public static void reset() {
		if (ShortcutDbManager.helper == null) {
			return;
		}
		ShortcutDbManager.helper.close();
		ShortcutDbManager.syncHelper.close();
		ShortcutDbManager.helper = null;
		ShortcutDbManager.syncHelper = null;
	}
}
