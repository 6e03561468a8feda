/*
 * Shows a List of PickerItem as rows of title and icon, inflating pickitemlayout only when no
 * recycled view is supplied. Ids are positions, and getItem returns the PickerItem itself.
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

import java.util.List;

public final class PickAdapter extends BaseAdapter{
    private final List items;
    private final LayoutInflater inflater;

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
    	return this.getItemAt(i);
    }

    public final long getItemId(int i) {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        View view1 = view;
        if(view1 == null)
			view1 = inflater.inflate(R.layout.pickitemlayout, viewgroup, false);
        // Views are found again on every bind, since no holder caches them.
        PickerItem pickitem = this.getItemAt(i);
        ((TextView)view1.findViewById(R.id.titleText)).setText(pickitem.getTitle());
        ((ImageView)view1.findViewById(R.id.iconImage)).setImageResource(pickitem.getIconRes());
        return view1;
    }
    public PickAdapter(Context context, List list) {
        super();
    		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = list;
    }
    public final PickerItem getItemAt(int i) {
    	// Casts the list element, so anything other than a PickerItem throws ClassCastException
    	// here.
    	return (PickerItem) this.items.get(i);
    }
}
