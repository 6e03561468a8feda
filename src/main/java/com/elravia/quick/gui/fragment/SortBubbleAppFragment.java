package com.elravia.quick.gui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.SettingsAdapter;
import com.elravia.quick.adapter.SettingsRemoveListener;
import com.elravia.quick.control.SideBarCursorLoader;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bubble's shortcuts (table BubbleAppShortcut) and removes them; SortFloatingMenuFragment
 * does the same for the floating menu. A removal is broadcast to the running service.
 */
public class SortBubbleAppFragment extends Fragment implements OnLoadCompleteListener, SettingsRemoveListener {

	/** The loader's and the icon loader's mode, which names the table. */
	int mode = 3;
	/**
	 * Package-private and not final, so SortFloatingMenuFragment can put its own mode, query and
	 * action in place before onActivityCreated reads them.
	 */
	String query = "select * from BubbleAppShortcut ORDER BY sort asc";
	String updateAction = "action.onequick.show.updatebubble.window";

	ListView listView;
	/**
	 * This same list is handed to the adapter, so it is cleared and refilled rather than replaced.
	 */
	List shortcuts = new ArrayList();
	SettingsAdapter adapter;
	ShortcutDatabase database;
	private SideBarCursorLoader cursorLoader;
	/**
	 * Set in onDestroy so a late load result does not touch the list.
	 */
	private boolean destroyed;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sortshortcutlayout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		database = new ShortcutDatabase(getActivity().getBaseContext());
		listView = (ListView) getActivity().findViewById(R.id.shortcutListView);
		adapter = new SettingsAdapter(getActivity().getBaseContext(), this, mode);
		listView.setAdapter(adapter);
		cursorLoader = new SideBarCursorLoader(getActivity().getBaseContext(), query, mode);
		cursorLoader.registerListener(1, this);
		cursorLoader.startLoading();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (cursorLoader != null) {
			cursorLoader.cancelLoad();
		}
		if (adapter != null) {
			adapter.releaseIcons();
		}
	}

	@Override
	public void onLoadComplete(Loader loader, Object data) {
		if (destroyed || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		shortcuts.clear();
		// The loader's result is taken as the list of shortcuts in sort order.
		shortcuts.addAll((List) data);
		adapter.setItems(shortcuts);
		adapter.notifyDataSetChanged();
		getActivity().findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
	}

	@Override
	public final void onItemRemove(AppInfo appInfo) {
		// A null item or a finishing activity makes the removal do nothing.
		if (appInfo == null || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		try {
			database.openWritableDatabase();
			// The list changes only when a database row was really deleted.
			if (deleteShortcut(appInfo.id) > 0) {
				adapter.removeItem(appInfo);
				// Renumbers the position labels.
				adapter.setItems(shortcuts);
				adapter.notifyDataSetChanged();
				getActivity().sendBroadcast(new Intent(updateAction));
			}
			database.close();
		} catch (Exception e) { }
	}

	/**
	 * Returns the number of rows deleted; the subclass deletes from its own table.
	 */
	int deleteShortcut(long id) {
		return database.deleteBubbleShortcut(id);
	}
}
