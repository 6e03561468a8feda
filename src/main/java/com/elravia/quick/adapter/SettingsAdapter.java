/*
 * Numbered, deletable rows of AppInfo entries, with the list supplied later through setItems
 * rather than the constructor. setItems stamps each entry's index into sortOrder, and setItemAt
 * keeps that numbering when it replaces an entry. removeItem drops an entry without renumbering
 * the rest. A delete tap creates a SettingsClickListener that reports the entry to the
 * SettingsRemoveListener. Icons load through a SettingsIconLoader selected by the constructor's
 * flag.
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

import java.util.ArrayList;
import java.util.List;

public final class SettingsAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so count and lookups work before setItems is called.
	 */
	private List items = new ArrayList();
	
	/**
	 * Numbers sortOrder by index before the list is stored; a null list throws here, so getCount's
	 * null check is never reached.
	 */
	public void setItems(List items) {
		final int N = items.size();
		for (int i = 0; i < N; i++) {
			final AppInfo current = (AppInfo) items.get(i);
			current.sortOrder = i;
		}
		this.items = items;
	}
	
	private LinearLayout.LayoutParams itemParams;
	private SettingsIconLoader iconLoader;
	
	private LayoutInflater inflater;
	/**
	 * May be null; SettingsClickListener checks it before calling.
	 */
	SettingsRemoveListener listener;
	
	public SettingsAdapter(Context context, SettingsRemoveListener listener, int flag) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.listener = listener;
		
		iconLoader = new SettingsIconLoader(context, flag);
		
		itemParams = new LinearLayout.LayoutParams(64, 64);
		itemParams.gravity = Gravity.CENTER_VERTICAL;
	}
	
	public boolean removeItem(AppInfo object) {
		// Removes only the first equal entry and returns whether one was found.
		return items.remove(object);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public AppInfo getItemAt(int position) {
		return position < items.size() ? (AppInfo) items.get(position) : null;
	}
	
	/**
	 * An in-range non-null item overwrites that slot and gets its index as sortOrder. A position
	 * equal to size writes into the last slot instead: with two entries, position 2 replaces index
	 * 1 with sortOrder 1. Anything else is dropped, and position 0 on an empty list throws from
	 * set(-1).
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
		final SettingsHolder holder;

		// Inflation happens once per row; the holder tag lets recycled rows skip the view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rowquicksettinglayout, null);
			holder = new SettingsHolder(this);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteIcon);
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
			holder.positionText = (TextView) convertView.findViewById(R.id.positionText);
			convertView.setTag(holder);
		}else {
			holder = (SettingsHolder) convertView.getTag();
		}

		
		holder.iconView.setLayoutParams(itemParams);
		// Two-digit, one-based position label
		if (position <= 8) {
			// Positions 0 to 8 get a leading zero, giving 01 to 09; from position 9 the number
			// prints plainly, starting at 10.
			holder.positionText.setText("0" + (position + 1));
		}else {
			holder.positionText.setText((position + 1) + "");
		}

		
		final AppInfo item = getItemAt(position);
		
		if (item != null) {
			// A new listener on each bind keeps a recycled row's delete icon pointing at the entry
			// now shown.
			holder.deleteIcon.setOnClickListener(new SettingsClickListener(this,item));
			iconLoader.loadIcon(item, holder.iconView, holder.titleView);
		}

		return convertView;
	}

	public List getItems() {
		// Returns the stored list itself, not a copy.
		return items;
	}
	
	public void releaseIcons() {
		iconLoader.clear();
	}
}
