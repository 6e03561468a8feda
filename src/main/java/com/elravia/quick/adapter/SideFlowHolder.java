/*
 * Caches one side flow tile's views and the AppInfo last bound to it, which getInfo returns.
 */
package com.elravia.quick.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SideFlowHolder {
	View thumbnail;
	TextView label;
	TextView description;
	ImageView icon;
	ImageView thumbnailImage;
	AppInfo info;
	
	public AppInfo getInfo() {
		return info;
	}

}
