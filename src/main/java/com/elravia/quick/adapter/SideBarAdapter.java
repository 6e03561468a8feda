/*
 * Feeds a list of AppInfo entries to an adapter view as icon-only rows and launches a chosen
 * entry. getView inflates each row once, sizes its icon from the values given to setIconLayout,
 * and reuses rows through a holder kept in the view tag. Each bound row gets a click listener
 * built with the adapter and that row's AppInfo. launchItem first tells the SliderCallback it is
 * finished, then dispatches on the entry's kind. QuickUtil and ActionDispatcher all receive the
 * same SideBarHandler, whose message 1 shows the error toast.
 */
package com.elravia.quick.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.util.MessageSender;
import com.common.util.StringUtils;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.control.SettingsIconLoader;
import com.elravia.quick.image2.ActionDispatcher;
import com.elravia.quick.image2.QuickUtil;
import com.elravia.quick.settingrow.SliderCallback;

import java.net.URISyntaxException;
import java.util.List;

public final class SideBarAdapter extends BaseAdapter {


	private SliderCallback listener;
	private LayoutInflater inflater;
	private int iconSize = 0;
	private int iconPadding = 0;
	private int iconMargin;
	private float density;
	private SettingsIconLoader iconLoader;
	private final String tag = "SideBarAdapter";
	/**
	 * Assigned by setItems without copying, so clear empties the caller's own list.
	 */
	private List items;

	/**
	 * Package-private so SideBarHandler can use it for its toast.
	 */
	Context context;
	/**
	 * Built in a field initializer with this adapter as owner, before the constructor body runs.
	 */
	private Handler handler = new SideBarHandler(this);

	@Override
	public final Object getItem(int paramInt) {
		return getItemAt(paramInt);
	}

	/**
	 * The int is passed straight to SettingsIconLoader; icon size, padding and margin start at zero until
	 * setIconLayout is called.
	 */
	public SideBarAdapter(Context paramContext, SliderCallback paramCallback,
			int paramInt) {
		listener= paramCallback;
		context = paramContext;
		inflater = (LayoutInflater) paramContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		iconLoader = new SettingsIconLoader(paramContext, paramInt);
		density = paramContext.getResources().getDisplayMetrics().density;
	}

	/**
	 * Empties both the item list and the icon loader, so getCount returns 0 until the list is
	 * filled again.
	 */
	public final void clear() {
		if (items != null)
			items.clear();
		if (iconLoader != null)
			iconLoader.clear();
	}

	/**
	 * Size is used as raw pixels for width and height, while margin is scaled by density in
	 * getView. Only rows inflated after this call pick up the values, because recycled rows keep
	 * the params they got when first created.
	 */
	public final void setIconLayout(int size, int padding, int margin) {
		iconSize = size;
		iconPadding = padding;
		iconMargin = margin;
	}

	public final void setItems(List paramList) {
		items = paramList;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View view;
		SideBarHolder holder;
		// New row: build the holder and icon layout once; a recycled convertView already carries
		// both in its tag.
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.sidebaritemlayout, null);
			holder = new SideBarHolder(this);
			holder.iconView = ((ImageView) view
					.findViewById(R.id.sideBarIcon));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					iconSize, iconSize);
			params.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL;
			// For example, margin 4 at density 2.0 gives 8 px on every side; iconSize itself is
			// not scaled.
			int margin = (int) (this.iconMargin * this.density);
			params.setMargins(margin, margin, margin, margin);
			holder.iconView.setLayoutParams(params);
			// The background is set only at inflation, so a later change of the setting does not
			// repaint recycled rows.
			if (AppSettings.useBackgroundColor == 1) {
				view.setBackgroundColor(AppSettings.backgroundColor);
			}

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SideBarHolder) convertView.getTag();
		}

		AppInfo appInfo = (AppInfo) this.items.get(position);
		// A null entry leaves the recycled view with the icon and click listener of whatever it
		// showed before.
		if (appInfo != null) {
			iconLoader.loadIcon(appInfo, holder.iconView);// 加载图标
			// A fresh listener on every bind ties the row to this position's AppInfo instead of
			// the one the recycled view showed earlier.
			view.setOnClickListener(new ItemClickListener(this,
					appInfo));
		}
		return view;
	}

	@Override
	public final int getCount() {
		if (this.items != null)
			return this.items.size();
		return 0;
	}

	/**
	 * Returns null when no list is set or the index is at or past the end; for example, index 5 in
	 * a 5-item list gives null.
	 */
	public final AppInfo getItemAt(int paramInt) {
		if ((this.items != null) && (this.items.size() > paramInt))
			return (AppInfo) this.items.get(paramInt);
		return null;
	}

	@Override
	public final long getItemId(int paramInt) {
		// The position is used as the id, so ids do not stay fixed across setItems.
		return paramInt;
	}

	/**
	 * 启动项
	 * 
	 * @param appInfo
	 */
	public final void launchItem(AppInfo appInfo) {
		if (appInfo == null) {
			return;
		}
		// The callback runs before the launch starts, so it fires even when the launch later
		// fails.
		if (this.listener != null) {
			// Kind 3 actions with flags 25, 26 or 27 leave the callback unfinished, so the
			// host is not closed for them.
			if (appInfo.kind == 3) {
				// 标志为 25、26、27 的动作不通知回调
				if (appInfo.flags != 27 && appInfo.flags != 26
						&& appInfo.flags != 25) {
					this.listener.onFinished();
				}
			} else {
				this.listener.onFinished();
			}
		}
			
		// Kind 1 with an empty package name falls through and does nothing.
		if (appInfo.kind == 1) {
			if (!StringUtils.isEmpty(appInfo.packageName)) {
				try {
					// The package and class come from resolveInfo, not packageName, so resolveInfo
					// must be set for this kind.
					QuickUtil.launchApp(context,
							appInfo.resolveInfo.activityInfo.packageName,
							appInfo.resolveInfo.activityInfo.name, handler, 1);
				} catch (Exception e) {
					CustomizeToast.makeText(context,
							R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
							R.drawable.dialog_alert_icon).show();
				}
				return;
			}
		} else if (appInfo.kind == 2) {
			try {
				// Kind 2 holds an intent URI; a malformed URI posts message 1,
				// which shows the same error toast.
				Intent localIntent = Intent.parseUri(appInfo.intentUri, 0);
				QuickUtil.startActivityAsync(context, localIntent, handler, 2);
			} catch (URISyntaxException e) {
				MessageSender.sendMessage(handler, 1);
			}

		} else if (appInfo.kind == 3) {
			// The listener is passed along only for kind 3, the one kind that can skip onFinished
			// above.
			ActionDispatcher
					.handleAction(appInfo, listener, context, handler);
		} else if (appInfo.kind == 6) {
			// Kind 6 passes intentUri to openFile as the file reference. Kinds other than 1, 2, 3
			// and 6 do nothing beyond the callback.
			ActionDispatcher.openFile(context, appInfo.intentUri, handler); 
		}
		return;
	}

}
