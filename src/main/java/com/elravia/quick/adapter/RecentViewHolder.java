/*
 * Caches one recent-app row's views and its bound AppEntry; RecentAdapter.getView fills them.
 */
package com.elravia.quick.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class RecentViewHolder{
    View container;
    ImageView icon;
    TextView description;
    AppEntry item;
    TextView title;
    ImageView thumbnail;
}
