/*
 * Describes one bubble: its position in pixels used as left and top margins, its display type, and
 * the launch fields that toLaunchItem copies into a new AppInfo.
 */
package com.elravia.quick.bubble;

import android.content.pm.ResolveInfo;

import com.elravia.quick.adapter.AppInfo;

public final class BubbleItem {
	public int iconRes;
	public String intentUri;
	public String packageName;
	public String title;
	public int x;
	public int y;
	public int type = BubbleItem.TYPE_NORMAL;
	
	public int kind=0;
	
	public static int  TYPE_NORMAL=0;

	/**
	 * In BubbleLayout a TYPE_CENTER bubble gets a fixed icon and background, and a tap on it
	 * collapses the ring instead of playing a click.
	 */
	public static int TYPE_CENTER=1;
	public ResolveInfo resolveInfo;
	public long id;
	public int sortOrder;
	public int flags;
	
	/**
	 * Maps bubble fields onto AppInfo under the same names, title as label.
	 */
	public final AppInfo toLaunchItem() {
		AppInfo localAppInfo = new AppInfo();
		localAppInfo.id = this.id;
		localAppInfo.resolveInfo = this.resolveInfo;
		localAppInfo.kind=this.kind;
		localAppInfo.packageName = this.packageName;
		localAppInfo.intentUri = this.intentUri;
		localAppInfo.label = this.title;
		localAppInfo.flags=this.flags;
		return localAppInfo;
	}
}
