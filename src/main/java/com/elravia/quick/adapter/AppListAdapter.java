/*
 * Adapts a list of Selectable entries to rows that are either section headers or app rows. getView
 * reuses a row's AppListHolder through the view tag, then picks what to show by entry type. A
 * selectable NamedEntry shows its name as section text. A RecentAppItem loads its icon and label
 * through the shared IconLoader. A PickerItem shows a fixed icon resource and a title.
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
import com.elravia.quick.control.IconLoader;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements are cast to Selectable in getView and getEntry, so any other element
	 * type throws ClassCastException there.
	 */
	private List items;
	
	private LayoutInflater inflater;
	private Context context;
	
	private IconLoader iconLoader;
	
	public AppListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One IconLoader per adapter, shared by every row's load call.
		iconLoader = new IconLoader(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppListHolder holder;
		// A recycled row already carries its holder as its tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView != null) {
			holder = (AppListHolder) convertView.getTag();
		}else {
			convertView = inflater.inflate(R.layout.appwidgetitemlayout, null);
			holder = new AppListHolder();
			holder.sectionText = (TextView) convertView.findViewById(R.id.sectionText);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
			holder.appText = (TextView) convertView.findViewById(R.id.appText);
			convertView.setTag(holder);
		}
		
		final Selectable entry = (Selectable) items.get(position);
		
		if (entry != null) {
			// Both layouts are toggled on every bind because a recycled row may last have shown
			// the other kind of entry.
			if (entry.isSelectable() && entry instanceof NamedEntry) {
				final NamedEntry item = (NamedEntry) entry;
				convertView.findViewById(R.id.appwidgetLayout).setVisibility(View.GONE);
				convertView.findViewById(R.id.sectionLayout).setVisibility(View.VISIBLE);
				holder.sectionText.setText(item.getName());
			}else {
				if (entry instanceof RecentAppItem) {
					final RecentAppItem item = (RecentAppItem) entry;
					convertView.findViewById(R.id.appwidgetLayout).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.sectionLayout).setVisibility(View.GONE);
					// Icon and label both go through the loader, given the package name, icon
					// resource and ResolveInfo of the entry.
					iconLoader.loadIcon(item.getResolveInfo().activityInfo.packageName, item.getResolveInfo().getIconResource(), holder.appIcon, holder.appText, item.getResolveInfo());
				}else if (entry instanceof PickerItem) {
					final PickerItem item = (PickerItem) entry;
					convertView.findViewById(R.id.appwidgetLayout).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.sectionLayout).setVisibility(View.GONE);
					holder.appIcon.setImageResource(item.getIconRes());
					holder.appText.setText(item.getTitle());
				}
			}
		}

		return convertView;
	}
	
	public Selectable getEntry(int position) {
		// Same cast as getView, so getItem also throws for elements that are not Selectable.
		return (Selectable) items.get(position);
	}
}
