/*
 * Shows a list of AppInfo entries as rows with an icon, a title, a two-digit one-based number and
 * a visible delete icon. A delete tap reaches the RemovableItemListener through a
 * RemovableItemClickListener built on each bind. removeItem only drops an entry from the backing
 * list and leaves sortOrder values as they were. Icons come from a SettingsIconLoader chosen by
 * the constructor's flag.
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

public final class RemovableItemAdapter extends BaseAdapter {
	private List items;
	private LinearLayout.LayoutParams itemParams;
	private SettingsIconLoader iconLoader;
	
	private LayoutInflater inflater;
	RemovableItemListener listener;
	
	public RemovableItemAdapter(Context context, List items, RemovableItemListener listener, int flag) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.listener = listener;
		iconLoader = new SettingsIconLoader(context, flag);
		itemParams = new LinearLayout.LayoutParams(64, 64);
		itemParams.gravity = Gravity.CENTER_VERTICAL;
	}
	
	public boolean removeItem(AppInfo object) {
		// Matches by equals and removes only the first equal entry, returning whether one was
		// found.
		return items.remove(object);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list view ask isEnabled for each row rather than assume every row is
		// enabled.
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
		return position < items.size() ? (AppInfo) items.get(position) : null;
	}
	
	/**
	 * With a non-null item, positions below size replace that slot and set sortOrder to the
	 * position. A position equal to size overwrites the last slot instead, so with 4 entries
	 * position 4 writes index 3 with sortOrder 3. Other positions and null items return without
	 * change.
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
		final RemovableItemHolder holder;

		// Lookups and showing the delete icon happen once, at inflation; the holder tag carries
		// them to recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rowquicksettinglayout, null);
			holder = new RemovableItemHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
			holder.positionText = (TextView) convertView.findViewById(R.id.positionText);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteIcon);
			holder.deleteIcon.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else {
			holder = (RemovableItemHolder) convertView.getTag();
		}

		
		holder.iconView.setLayoutParams(itemParams);
		// Two-digit, one-based position label
		if (position <= 8) {
			holder.positionText.setText("0" + (position + 1));
		}else {
			holder.positionText.setText((position + 1) + "");
		}

		
		final AppInfo item = getItemAt(position);
		
		if (item != null) {
			// Each bind replaces the delete icon's listener, so a recycled row always reports its
			// current entry.
			holder.deleteIcon.setOnClickListener(new RemovableItemClickListener(this,item));
			iconLoader.loadIcon(item, holder.iconView, holder.titleView);
		}

		return convertView;
	}
	
	public void releaseIcons() {
		// Delegates cleanup to the icon loader shared by all rows.
		iconLoader.clear();
	}
}
