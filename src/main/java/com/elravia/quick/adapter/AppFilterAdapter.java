package com.elravia.quick.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravia.quick.R;

import java.util.List;

/**
 * Lists the apps of the side bar's app filter. A tap on a row selects its app, a tap on the mark
 * beside it removes the app; both go to the host.
 */
public final class AppFilterAdapter extends BaseAdapter {

	/**
	 * Hears the row taps.
	 */
	public interface Host {
		void onItemSelected(Selectable item);

		void removeItem(Selectable item);
	}

	/**
	 * Package-private so the row listeners can reach the host; when it is null, taps do nothing.
	 */
	Host dialog;
	private List<RecentAppItem> items;
	private LayoutInflater inflater;
	private PackageManager packageManager;

	public AppFilterAdapter(Context context, List<RecentAppItem> items, Host dialog) {
		this.items = items;
		this.dialog = dialog;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		packageManager = context.getPackageManager();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppFilterHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recentitemlayout, parent, false);
			// The byte argument only picks the holder's package-visible constructor.
			holder = new AppFilterHolder(this, (byte) 0);
			holder.title = (TextView) convertView.findViewById(R.id.app_label);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.app_thumbnail_image);
			// The remove mark shows one fixed icon, set once when the row is inflated.
			holder.thumbnail.setImageResource(R.drawable.dialog_error_icon);
			convertView.setTag(holder);
		} else {
			holder = (AppFilterHolder) convertView.getTag();
		}
		RecentAppItem item = items.get(position);
		holder.title.setText(item.getLabel());
		// The icon is loaded again on every bind, on the thread that draws the list.
		holder.icon.setImageDrawable(item.getResolveInfo().loadIcon(packageManager));
		// rebound on every bind, so a recycled row acts on the app it now shows
		holder.thumbnail.setOnClickListener(new AppFilterRemoveListener(this, item));
		convertView.setOnClickListener(new AppFilterSelectListener(this, item));
		return convertView;
	}
}
