/*
 * Shows AppEntry items in reverse list order, so the last element appears in the first row. Each
 * recycled row keeps its views in a RecentViewHolder tag. Binding sets the label, tags the
 * thumbnail container with the entry, and hands icon, container, thumbnail and title to
 * AppIconLoader.bindIcon to fill.
 */
package com.elravia.quick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.control.AppIconLoader;

import java.util.ArrayList;

public final class RecentAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private ArrayList items;
    private AppIconLoader thumbnailLoader;

    public RecentAdapter(Context context, ArrayList items, AppIconLoader thumbnailLoader) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.thumbnailLoader = thumbnailLoader;
    }

    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int i) {
        // Returns the boxed position, not the entry.
        return Integer.valueOf(i);
    }

    public final long getItemId(int i) {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        RecentViewHolder holder;
        AppEntry appentry;
        if(view == null)
        {
            view = inflater.inflate(R.layout.recentitemlayout, viewgroup, false);
            holder = new RecentViewHolder();
            holder.container = view.findViewById(R.id.app_thumbnail);
            holder.thumbnail = (ImageView)view.findViewById(R.id.app_thumbnail_image);
            holder.icon = (ImageView)view.findViewById(R.id.app_icon);
            holder.title = (TextView)view.findViewById(R.id.app_label);
            holder.description = (TextView)view.findViewById(R.id.app_description);
            view.setTag(holder);
        } else
        {
            holder = (RecentViewHolder)view.getTag();
        }
        // newest entries are shown first
        i = items.size() - i - 1;
        // With 5 items, position 0 reads index 4 and position 4 reads index 0.
        appentry = (AppEntry)items.get(i);
        // A null slot leaves the recycled row's earlier label and icon in place.
        if(appentry != null)
        {
            holder.title.setText(appentry.getLabel());
            // Code holding only the container view can read the entry back from its tag.
            holder.container.setTag(appentry);
            holder.item = appentry;
            thumbnailLoader.bindIcon(appentry, holder.icon, holder.container, holder.thumbnail, holder.title);
        }
        return view;
    }
}
