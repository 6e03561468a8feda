/*
 * Describes one app in the recent list by its ResolveInfo plus either a RecentTaskInfo or a label,
 * depending on the constructor. Two items are equal when both carry activity info with matching
 * package and class names; otherwise equality falls back to identity.
 */
package com.elravia.quick.adapter;

import android.app.ActivityManager;
import android.content.pm.ResolveInfo;

public final class RecentAppItem implements Selectable {
    private ActivityManager.RecentTaskInfo recentTask;
    private ResolveInfo resolveInfo;
    private String label;

    /**
     * The label stays null with this constructor.
     */
    public RecentAppItem(ActivityManager.RecentTaskInfo recentTaskInfo, ResolveInfo info) {
        this.recentTask = recentTaskInfo;
        this.resolveInfo = info;
    }

    /**
     * recentTask stays null with this constructor.
     */
    public RecentAppItem(ResolveInfo resolveInfo, String label) {
        this.label = label;
        this.resolveInfo = resolveInfo;
    }

    public final ActivityManager.RecentTaskInfo getRecentTask() {
        return this.recentTask;
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean isSelectable() {
        return false;
    }

    public final ResolveInfo getResolveInfo() {
        return this.resolveInfo;
    }

    public final boolean equals(Object o) {
        // Object.equals gives false for null or for other types.
        if (o == null || !(o instanceof RecentAppItem)) {
            return super.equals(o);
        }
        RecentAppItem tmp = (RecentAppItem) o;
        // Only this item's names are null-checked; when any part is missing, only the same
        // instance counts as equal.
        if (this.resolveInfo == null || tmp.resolveInfo == null
                || this.resolveInfo.activityInfo.packageName == null
                || this.resolveInfo.activityInfo.name == null) {
            return super.equals(o);
        }
        // Items for the same activity compare equal even when they come from different tasks.
        return this.resolveInfo.activityInfo.packageName.equals(tmp.resolveInfo.activityInfo.packageName)
                && this.resolveInfo.activityInfo.name.equals(tmp.resolveInfo.activityInfo.name);
    }

	private int selected ;
    public final void setSelected(int i) {
		this.selected = i;
    }
}
