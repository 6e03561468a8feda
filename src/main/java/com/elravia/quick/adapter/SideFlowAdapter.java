/*
 * Feeds AppInfo entries to a side flow of icon tiles and launches the one picked. The caller sets
 * the tile size with setItemSize and the list with setItems. getView sizes the icon once per
 * inflated tile and stores the entry in the holder, so a clicked view can return it. openItem
 * first lets the SliderCallback close the flow, then starts the entry by kind through QuickUtil or
 * ActionDispatcher. Failures end in a toast, shown either directly or by the SideFlowHandler.
 */
package com.elravia.quick.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.MessageSender;
import com.common.util.StringUtils;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;
import com.elravia.quick.settingrow.SliderCallback;
import com.elravia.quick.control.SettingsIconLoader;
import com.elravia.quick.image2.ActionDispatcher;
import com.elravia.quick.image2.QuickUtil;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Adapter for the side flow row of AppInfo entries; openItem launches an entry according to its
 * kind.
 */
public final class SideFlowAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	/**
	 * Package-visible so SideFlowHandler can build its toast from it.
	 */
	Context context;
	private SettingsIconLoader imageLoader;
	private float density;
	/**
	 * Tile width and height are used in pixels as given; only itemMargin is scaled by density.
	 */
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int itemMargin;
	private SliderCallback listener;
	
	/**
	 * Handler's no-argument constructor binds to the constructing thread's Looper, so building the
	 * adapter on a thread without one throws.
	 */
	private Handler handler = new SideFlowHandler(this);
	
	public SideFlowAdapter(Context context, SliderCallback listener) {
		this.context = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		imageLoader = new SettingsIconLoader(context, 0);
		density = context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Sizes apply only to tiles inflated afterwards, because getView sets the icon's layout only
	 * when it inflates; call this before the first views are built.
	 */
	public void setItemSize(int width, int height, int margin) {
		itemWidth = width;
		itemHeight = height;
		itemMargin = margin;
	}
	
	public void setItems(List items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null; otherwise an out-of-range position throws from List.get.
		return (items == null) ? null : (AppInfo) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SideFlowHolder holder;
		if (convertView == null) {
			// Inflating against parent without attaching lets the layout's root parameters take
			// effect.
			convertView = inflater.inflate(R.layout.sideflowitemlayout, parent,false);
			holder = new SideFlowHolder();
			holder.thumbnail = convertView.findViewById(R.id.app_thumbnail);
			holder.thumbnailImage =  (ImageView) convertView.findViewById(R.id.app_thumbnail_image);
			holder.description = (TextView)convertView.findViewById(R.id.app_description);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.label = (TextView) convertView.findViewById(R.id.app_label);
			holder.description = (TextView) convertView.findViewById(R.id.app_description);
			//设置图标区域大小
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
			// With itemMargin 6 and density 2.0, each side gets 12 pixels.
			final int margin = (int) (itemMargin * density);
			params.setMargins(margin, margin, margin, margin);
			holder.icon.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (SideFlowHolder) convertView.getTag();
		}
		final AppInfo entry = (AppInfo)items.get(position);
		
		if (entry != null) {
			// Stores the entry on the recycled holder so click handling can read it through
			// SideFlowHolder.getInfo.
			holder.info = entry;
			holder.description.setText(entry.label);
			imageLoader.loadIcon(entry, holder.icon);
		}

		return convertView;
	}
	
	/**
	 * Tells the listener the flow is finished, except for kind-3 entries with flags 25, 26 or
	 * 27, and then dispatches on kind.
	 */
	public void openItem(AppInfo appInfo) {
		if (appInfo != null) {
			if (listener != null) {
				// For example, a kind-3 entry with flags 26 skips onFinished, so the flow stays
				// open while its action runs.
				if (appInfo.kind == 3) {
					boolean keepOpen = false;
					keepOpen = keepOpen || (appInfo.flags == 27);
					keepOpen = keepOpen || (appInfo.flags == 26);
					keepOpen = keepOpen || (appInfo.flags == 25);
					
					if (!keepOpen) {
						listener.onFinished();
					}
				}else {
					listener.onFinished();
				}
			}
			// Kind 1 starts an activity from resolveInfo, but only when packageName is not
			// empty; a failure shows a toast.
			if (appInfo.kind == 1) {
				if (!StringUtils.isEmpty(appInfo.packageName)) {
					try { 
						QuickUtil.launchApp(context, 
								appInfo.resolveInfo.activityInfo.packageName,
								appInfo.resolveInfo.activityInfo.name, handler, 1);
					} catch (Exception e) {
						CustomizeToast.makeText(context,
								R.string.can_not_run_this_app, Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
					}
				}
			}else if (appInfo.kind == 2) {
				// Kind 2 holds an intent URI; a parse error is sent to the
				// handler as message 1, which shows the same toast.
				try {   
					final Intent intent = Intent.parseUri(appInfo.intentUri, 0);
					// Started asynchronously with message code 2; SideFlowHandler acts only on
					// code 1.
					QuickUtil.startActivityAsync(context, intent, handler, 2);
				} catch (URISyntaxException e) {
					MessageSender.send(handler, 1);
				}
            }else if (appInfo.kind == 3) {
            	// Kind-3 actions go to ActionDispatcher together with the listener and handler.
            	ActionDispatcher.handleAction(appInfo, listener, context, handler);
            }else if (appInfo.kind == 6) {
            	// Kind 6 passes intentUri to openFile; any other kind only gets the finish
            	// callback above.
            	ActionDispatcher.openFile(context, appInfo.intentUri, handler);
			}
		}
	}
	
}
