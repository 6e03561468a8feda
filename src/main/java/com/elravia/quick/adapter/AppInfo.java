package com.elravia.quick.adapter;

import android.content.pm.ResolveInfo;

/**
 * One shortcut of a list: an app (kind 1), an intent URI (2), an action (3) or a file (6).
 */
public final class AppInfo {
	/** The shortcut's row id. */
	public long id;
	/** The shortcut's slot or sort position. */
	public int sortOrder;
	/**
	 * Which fields apply depends on kind: flags for 3, and intentUri for 2 and 6.
	 */
	public int kind;
	/** The action id of an action shortcut. */
	public int flags;
	public String label;
	public String packageName;
	/** The intent URI or the file path. */
	public String intentUri;
	public ResolveInfo resolveInfo;
}
