/*
 * Lists AppInfo entries as rows with an icon, a title, a two-digit position label and a visible
 * delete icon. Each bind attaches a new ItemListClickListener for the row's entry. Icon and title
 * loading goes to a SettingsIconLoader configured by the constructor's flag. setItemAt writes an
 * entry's list index into sortOrder when it stores the entry.
 */
package com.elravia.quick.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.control.SettingsIconLoader;

import java.util.List;

/**
 * Adapter with two-digit, one-based row labels; its fields are set by its constructor.
 */
public final class ItemListAdapter extends BaseAdapter {
	private List items;
	private LinearLayout.LayoutParams itemParams;
	private SettingsIconLoader iconLoader;
	
	private LayoutInflater inflater;
	ItemListListener listener;
	
	public ItemListAdapter(Context context, List items, ItemListListener listener, int flag) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.listener = listener;
		iconLoader = new SettingsIconLoader(context, flag);
		// Fixed 64 by 64 pixel icon size, vertically centred, reused by every row.
		itemParams = new LinearLayout.LayoutParams(64, 64);
		itemParams.gravity = Gravity.CENTER_VERTICAL;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list view consult isEnabled for each position instead of treating all
		// rows as enabled.
		return false;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public AppInfo getItemAt(int position) {
		// Positions at or past the end give null instead of throwing; a negative position still
		// reaches List.get and throws.
		return position < items.size() ? (AppInfo) items.get(position) : null;
	}
	
	/**
	 * Inside the list, a non-null item replaces the entry at position and takes position as its
	 * sortOrder. At exactly one past the end it replaces the last entry instead: with 5 entries,
	 * position 5 writes index 4 with sortOrder 4. Null items and any other position do nothing. On
	 * an empty list, position 0 reaches set(-1) and throws.
	 */
	public void setItemAt(int position, AppInfo item) {
		if ((position < items.size()) && (item != null)) {
			item.sortOrder = position;
			items.set(position, item);
			return;
		}
		
		if ((position != items.size()) || (item == null)) {
			return;
		}

		item.sortOrder = (position - 1);
		items.set(position - 1, item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ItemListHolder holder;

		// Only a new row runs the lookups and shows the delete icon; recycled rows keep both from
		// their first bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rowquicksettinglayout, null);
			holder = new ItemListHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
			holder.positionText = (TextView) convertView.findViewById(R.id.positionText);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteIcon);
			holder.deleteIcon.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else {
			holder = (ItemListHolder) convertView.getTag();
		}

		
		holder.iconView.setLayoutParams(itemParams);
		// Two-digit, one-based position label
		if (position <= 8) {
			// Position 0 shows 01 and 8 shows 09; from 9 onward the number is printed as is, so 9
			// shows 10 and 99 shows 100.
			holder.positionText.setText("0" + (position + 1));
		}else {
			holder.positionText.setText((position + 1) + "");
		}

		
		final AppInfo item = getItemAt(position);
		
		if (item != null) {
			// A new listener on each bind points the recycled delete icon at the entry the row now
			// shows.
			holder.deleteIcon.setOnClickListener(new ItemListClickListener(this,item));
			iconLoader.loadIcon(item, holder.iconView, holder.titleView);
		}

		return convertView;
	}
}
