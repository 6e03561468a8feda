/*
 * Binds a list of AppInfo settings entries to numbered rows, each with a delete icon. A tap on
 * that icon goes through a RemoveClickListener, which passes the row's entry to removeListener.
 * The adapter does not drop the entry on that tap; removing it from the list is the job of
 * removeItem. Icons and titles come from a SettingsIconLoader created with flag 3, and
 * releaseIcons calls that loader's clear.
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
 * Adapter over a list of AppInfo settings entries with a delete icon on each row; sortOrder holds
 * each entry's list index.
 */
public final class QuickSettingAdapter extends BaseAdapter {
	private List items;
	private LinearLayout.LayoutParams itemParams;
	private SettingsIconLoader iconLoader;
	
	private LayoutInflater inflater;
	RemoveListener removeListener;
	
	public QuickSettingAdapter(Context context, List items,
			RemoveListener removeListener) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		
		this.removeListener = removeListener;
		
		// Flag 3 is fixed here, while the other settings adapters take the flag from their caller.
		iconLoader = new SettingsIconLoader(context, 3);
		
		itemParams = new LinearLayout.LayoutParams(64, 64);
		itemParams.gravity = Gravity.CENTER_VERTICAL;
		
		// Sets sortOrder to each entry's starting index; items must be non-null AppInfo objects or
		// the constructor throws.
		final int N = items.size();
		for (int i = 0; i < N; i++) {
			AppInfo current = (AppInfo) items.get(i);
			current.sortOrder = i;
		}
	}
	
	/**
	 * Changes only the backing list; sortOrder on later entries is not renumbered.
	 */
	public boolean removeItem(AppInfo object) {
		// List.remove drops only the first equal entry and returns whether one was found.
		return items.remove(object);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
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
		// Positions at or beyond size give null, which getView then skips.
		return position < items.size() ? (AppInfo) items.get(position) : null;
	}
	
	/**
	 * An in-range non-null item is stored at position with that index as sortOrder. A position
	 * equal to size overwrites the last entry instead: with 3 entries, position 3 writes index 2
	 * with sortOrder 2. Anything else is ignored, and position 0 on an empty list throws from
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
		final QuickSettingHolder holder;

		// The holder travels with the row as its tag, so recycled rows skip inflation and lookups;
		// the delete icon is made visible once, at inflation.
		if (convertView != null) {
			holder = (QuickSettingHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.rowquicksettinglayout, null);
			holder = new QuickSettingHolder(this);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.deleteIcon);
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon_view);
			holder.positionText = (TextView) convertView.findViewById(R.id.positionText);
			convertView.setTag(holder);
		}
		
		holder.iconView.setLayoutParams(itemParams);
		// The label is the raw zero-based position with no padding: the first row shows 0 and the
		// tenth shows 9.
		holder.positionText.setText((position) + "");
		
		final AppInfo item = getItemAt(position);
		
		if (item != null) {
			// Rebinding the click listener each time keeps a recycled row from reporting the entry
			// it showed before.
			holder.deleteIcon.setOnClickListener(new RemoveClickListener(this,item));
			iconLoader.loadIcon(item, holder.iconView, holder.titleView);
		}

		return convertView;
	}

	public List getItems() {
		// Returns the stored list itself, not a copy, so edits made through it change what the
		// adapter shows.
		return items;
	}
	
	public void releaseIcons() {
		iconLoader.clear();
	}
}
