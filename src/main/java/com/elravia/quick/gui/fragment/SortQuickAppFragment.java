package com.elravia.quick.gui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.control.SettingsIconLoader;
import com.elravia.quick.control.SideBarCursorLoader;
import com.elravia.quick.gui.ShortcutActivity;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.util.List;

/**
 * Settings screen for the floating window's twelve shortcut slots, rebuilt from the
 * QuickAppShortcut table; a slot can be replaced or deleted.
 */
public class SortQuickAppFragment extends Fragment implements
		OnLoadCompleteListener, OnClickListener {

	private boolean destroyed;
	private SideBarCursorLoader cursorLoader;
	private SettingsIconLoader iconHelper;
	private ShortcutDatabase dbHelper;
	/**
	 * The last loaded rows, each an AppInfo whose sortOrder is its slot.
	 */
	List quickApps;

	/**
	 * The floating dialog sends REFRESH_QUICK after it changed a slot (ShortcutActivity only when
	 * the dialog started it); a pick made from this screen comes back in onActivityResult.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadQuickApps();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sorttouchapplayout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setTitle(R.string.app);
		// Mode 1 matches the mode given to the cursor loader for QuickAppShortcut.
		iconHelper = new SettingsIconLoader(getActivity().getBaseContext(), 1);
		dbHelper = new ShortcutDatabase(getActivity().getBaseContext());
		try {
			getActivity().registerReceiver(refreshReceiver,
					new IntentFilter("action.onequick.REFRESH_QUICK"));
		} catch (Exception e) {
		}
		loadQuickApps();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (cursorLoader != null) {
			cursorLoader.cancelLoad();
		}
		try {
			getActivity().unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}
	}

	final void loadQuickApps() {
		// Each reload makes a fresh loader; the overlay shown here is hidden again in
		// onLoadComplete.
		getActivity().findViewById(R.id.loadingLinearLayout).setVisibility(View.VISIBLE);
		cursorLoader = new SideBarCursorLoader(getActivity().getBaseContext(),
				"select * from QuickAppShortcut ORDER BY sort asc", 1);
		cursorLoader.registerListener(1, this);
		cursorLoader.startLoading();
	}

	@Override
	public void onLoadComplete(Loader loader, Object data) {
		if (destroyed || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		quickApps = (List) data;
		LinearLayout quickLayout = (LinearLayout) getActivity().findViewById(R.id.touchLayout);
		quickLayout.removeAllViews();
		// One row per slot, in slot order; an empty slot shows the placeholder frame.
		for (int sort = 0; sort < 12; sort++) {
			AppInfo item = null;
			// If two rows share a slot the last one wins; rows with a sort outside 0 to 11 are not
			// shown.
			for (Object app : quickApps) {
				if (((AppInfo) app).sortOrder == sort) {
					item = (AppInfo) app;
				}
			}
			View rowView = getActivity().getLayoutInflater().inflate(R.layout.rowsettinglayout, null);
			TextView text = (TextView) rowView.findViewById(R.id.title_view);
			ImageView iconView = (ImageView) rowView.findViewById(R.id.icon_view);
			if (item != null) {
				iconHelper.loadIcon(item, iconView, text);
				rowView.findViewById(R.id.deleteIcon).setVisibility(View.VISIBLE);
			} else {
				iconView.setImageResource(R.drawable.favorites_frame_selector);
				text.setText(R.string.app);
			}
			// An empty slot tags its delete icon with null, which onClick ignores.
			rowView.findViewById(R.id.deleteIcon).setTag(item);
			rowView.findViewById(R.id.deleteIcon).setOnClickListener(this);
			// The slot index travels in the tag to onClick and from there to ShortcutActivity.
			rowView.findViewById(R.id.icon).setTag(Integer.valueOf(sort));
			rowView.findViewById(R.id.icon).setOnClickListener(this);
			quickLayout.addView(rowView);
		}
		getActivity().findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (v.getId() == R.id.deleteIcon && v.getTag() != null) {
			AppInfo item = (AppInfo) v.getTag();
			try {
				dbHelper.openWritableDatabase();
				// The cached icon is dropped only when a row was deleted; the slots are reloaded
				// either way.
				if (dbHelper.deleteQuickShortcut(item.id) > 0) {
					iconHelper.removeIcon(item.id);
				}
				dbHelper.close();
			} catch (Exception e) {
			}
			loadQuickApps();
		} else if (v.getId() == R.id.icon) {
			iconHelper.clear();
			// type 1 and the slot index tell ShortcutActivity which floating window slot to fill.
			// 1007 is matched in onActivityResult.
			Intent intent = new Intent(getActivity().getBaseContext(), ShortcutActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("sort", ((Integer) v.getTag()).intValue());
			startActivityForResult(intent, 1007);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick for request 1007 reloads the slots.
		if (resultCode == Activity.RESULT_OK && requestCode == 1007) {
			loadQuickApps();
		}
	}
}
