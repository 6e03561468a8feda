/*
 * Caches one app-list row's section text, app icon and label views.
 */
package com.elravia.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AppListHolder {
	TextView sectionText;
	ImageView appIcon;
	TextView appText;
}
