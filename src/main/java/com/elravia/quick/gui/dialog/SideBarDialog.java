package com.elravia.quick.gui.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.LinearLayout;

import com.common.util.MessageSender;
import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.SideBarAdapter;
import com.elravia.quick.settingrow.SliderCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The side bar that the strip opens: a column of the side bar's shortcut icons (table
 * SideAppShortcut). A tap launches the shortcut and closes the bar.
 */
public final class SideBarDialog extends BaseTouchDialog implements SliderCallback,
		Loader.OnLoadCompleteListener<List<AppInfo>> {

	/** Launches the tapped item (by its kind) and, through onFinished, closes the bar. */
	final SideBarAdapter itemClickHandler;
	private final Handler handler = new SideBarHandler(this);
	private final List<AppInfo> items = new ArrayList<AppInfo>();
	private final LinearLayout itemsLayout;

	public SideBarDialog(Context context) {
		super(context, R.style.SideBarDialog);
		setContentView(R.layout.sidebarlayout);
		setCanceledOnTouchOutside(true);
		itemsLayout = (LinearLayout) findViewById(R.id.sideBarItemsLayout);
		itemClickHandler = new SideBarAdapter(context, this, 0);
		float density = context.getResources().getDisplayMetrics().density;
		// The icon size in dp is scaled to pixels and truncated: iconSize 48 at density 2 gives
		// 96.
		itemClickHandler.setIconLayout((int) (AppSettings.iconSize * density), 0, 8);
		// onLoadComplete refills this same list in place rather than replacing it.
		itemClickHandler.setItems(items);
	}

	@Override
	public void refresh() {
		placeWindow();
		loadItems(this);
	}

	@Override
	public void onLoadComplete(Loader<List<AppInfo>> loader, List<AppInfo> data) {
		items.clear();
		items.addAll(data);
		// Hands message 1 to the bar's handler instead of touching views in this callback.
		MessageSender.sendMessage(handler, 1);
	}

	/** Rebuilds the rows from the loaded items. */
	final void refreshItems() {
		// Old rows go first, so a reload does not add them twice.
		itemsLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			View row = itemClickHandler.getView(i, null, itemsLayout);
			// Each row gets its own listener holding its item.
			row.setOnClickListener(new SideBarItemClickListener(this, items.get(i)));
			itemsLayout.addView(row);
		}
		animateRows(itemsLayout);
	}

	@Override
	public void onFinished() {
		dismiss();
	}

	@Override
	public void onValueChanged(int value) {
	}
}
