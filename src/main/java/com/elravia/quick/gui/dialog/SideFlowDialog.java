package com.elravia.quick.gui.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.util.MessageSender;
import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.SideFlowAdapter;
import com.elravia.quick.adapter.SideFlowHolder;
import com.elravia.quick.settingrow.SliderCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The side bar as a flow (BarSideType 1): the same shortcuts, each with its icon and title. A tap
 * opens the shortcut and closes the flow.
 */
public final class SideFlowDialog extends BaseTouchDialog implements SliderCallback,
		AdapterView.OnItemClickListener, Loader.OnLoadCompleteListener<List<AppInfo>> {

	private final Handler handler = new SideFlowHandler(this);
	/** The last loaded shortcuts, handed to the adapter by refreshFlow. */
	private List<AppInfo> items = new ArrayList<AppInfo>();
	private final SideFlowAdapter adapter;
	private final ListView flowView;

	public SideFlowDialog(Context context) {
		super(context, R.style.SideBarDialog);
		setContentView(R.layout.sideflowlayout);
		setCanceledOnTouchOutside(true);
		adapter = new SideFlowAdapter(context, this);
		float density = context.getResources().getDisplayMetrics().density;
		// Width and height both use iconSize: 48 dp at density 1.5 gives 72 pixels each.
		adapter.setItemSize((int) (AppSettings.iconSize * density), (int) (AppSettings.iconSize * density), 8);
		flowView = (ListView) findViewById(R.id.sideFlowListView);
		flowView.setAdapter(adapter);
		flowView.setOnItemClickListener(this);
	}

	@Override
	public void refresh() {
		placeWindow();
		loadItems(this);
	}

	@Override
	public void onLoadComplete(Loader<List<AppInfo>> loader, List<AppInfo> data) {
		// A new copy, so later changes to the loader's list do not reach items.
		items = new ArrayList<AppInfo>(data);
		// Hands message 2 to the flow's handler instead of touching views in this callback.
		MessageSender.sendMessage(handler, 2);
	}

	final void refreshFlow() {
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		animateRows(flowView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the holder in the row's tag, not from position.
		adapter.openItem(((SideFlowHolder) view.getTag()).getInfo());
	}

	@Override
	public void onFinished() {
		// The adapter calls this after opening an item, so the flow closes.
		dismiss();
	}

	@Override
	public void onValueChanged(int value) {
	}
}
