/*
 * Lists MenuEntry rows and picks a layout by id: 100 and 101 become separator headers, -1 an empty
 * spacer, and any other id a settings row with a position number, icon and title. Each row is a
 * recycled LinearLayout placeholder whose child is replaced only when the needed kind is missing,
 * found by looking up the separator or settings view id. The constructor and setItemAt keep each
 * entry's position equal to its list index.
 */
package com.elravia.quick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.model.MenuEntry;

import java.util.ArrayList;

public final class MenuEntryAdapter extends BaseAdapter{
    /**
     * Shared by every inserted child so it fills the placeholder's width.
     */
    private static final android.view.ViewGroup.LayoutParams FULL_WIDTH_PARAMS = new android.view.ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Display density, used to turn the spacer height into pixels.
     */
    private float density;
    private LayoutInflater inflater;
    private ArrayList items;

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Id -1 passes the below-100 test, so spacer rows count as enabled.
     */
    @Override
    public final boolean isEnabled(int i) {
        // ids from 100 on are separator rows
        return ((MenuEntry)this.items.get(i)).getId() < 100;
    }

    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.getItemAt(i);
    }

    @Override
    public final long getItemId(int i) {
        // Uses the entry's id, not its position.
        return (long)((MenuEntry)this.items.get(i)).getId();
    }

    @Override
    public final View getView(int i, View view1, ViewGroup viewgroup) {
        View view = view1;
        if(view == null)
            view = inflater.inflate(R.layout.rowplaceholderlayout, null);
        LinearLayout linearlayout = (LinearLayout)view;
        MenuEntry entry = (MenuEntry)items.get(i);
        int id = entry.getId();
        // A recycled row that already holds a separator is reused; otherwise the placeholder is
        // cleared and a separator with its triangle hidden is added.
        if (id == 100 || id == 101) {
            view1 = linearlayout.findViewById(R.id.separator);
            if(view1 == null)
            {
                linearlayout.removeAllViews();
                view1 = inflater.inflate(R.layout.rowseparatorlayout, null);
                view1.findViewById(R.id.triangle).setVisibility(View.GONE);
                linearlayout.addView(view1, FULL_WIDTH_PARAMS);
            }
            TextView textview = (TextView)view1.findViewById(R.id.title);
			if (id == 100) {
				textview.setText(R.string.show);
			} else if (id == 101) {
				textview.setText(R.string.hide);
			} else {
				textview.setText(R.string.quick_settings);
			}
			// Resets any minimum height a spacer left on this recycled row.
			linearlayout.setMinimumHeight(0);
        }
        else if(id == -1)
        {
            // Drops any child; height is 58 times density, so density 2.0 gives 116 pixels, cut to
            // an int.
            linearlayout.removeAllViews();
            linearlayout.setMinimumHeight((int)(58F * density));
        } else
        {
            // Reuses an existing settings row or replaces the placeholder's contents with a new
            // one.
            view1 = linearlayout.findViewById(R.id.settings);
            if(view1 == null)
            {
                linearlayout.removeAllViews();
                view1 = this.inflater.inflate(R.layout.rowquicksettinglayout, null);
                linearlayout.addView(view1, MenuEntryAdapter.FULL_WIDTH_PARAMS);
            }
            TextView textview1 = (TextView)view1.findViewById(R.id.positionText);
            // Adds a leading 0 only when i is 0 or less: i 0 shows "00", i 5 shows "5", i 12 shows
            // "12".
            if(i <= 0)
                textview1.setText((new StringBuilder("0")).append(i).toString());
            else
                textview1.setText((new StringBuilder()).append(i).toString());
            ((ImageView)view1.findViewById(R.id.icon_view)).setImageResource(entry.getIcon());
            ((TextView)view1.findViewById(R.id.title_view)).setText(entry.getTitle());
            View view2 = view1.findViewById(R.id.wrench);
            linearlayout.setMinimumHeight(0);
        }
        // Requests layout because the row's children or minimum height may have changed.
        linearlayout.requestLayout();
        return view;
    }

    public final MenuEntry getItemAt(int i) {
        return (MenuEntry)items.get(i);
    }

    public final void setItemAt(int i, MenuEntry entry) {
        // Stamps the entry with its index before storing it, keeping positions in step with
        // indices.
        entry.setPosition(i);
        items.set(i, entry);
    }

    public MenuEntryAdapter(Context context, ArrayList items) {
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.density = context.getResources().getDisplayMetrics().density;
        int len = items.size();
        // Numbers the entries in the caller's list, which the adapter keeps and edits in place.
        for(int i = 0; i < len; i++)
            ((MenuEntry)items.get(i)).setPosition(i);
    }
}
