/*
 * Shows and edits the ordered list of notifier shortcuts. onActivityCreated builds the adapter and
 * list view, starts loadShortcuts and registers a receiver for the REFRESH_NOTIFIER action.
 * loadShortcuts runs a SideBarCursorLoader over the NotifierAppShortcut table ordered by its sort
 * column. onLoadComplete copies the rows into shortcuts and posts a NotifierRefreshRunnable to the
 * UI thread. Reordering and removal write sort positions back through ShortcutDatabase in
 * saveShortcuts. After a completed load or a successful save, when notifications are enabled, this
 * fragment runs on a new thread whose run rebuilds the shortcut notification.
 */
package com.elravia.quick.gui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.SettingsAdapter;
import com.elravia.quick.adapter.SettingsRemoveListener;
import com.elravia.quick.control.SideBarCursorLoader;
import com.elravia.quick.gui.ShortcutActivity;
import com.elravia.quick.gui.SideBarListener;
import com.elravia.quick.gui.SortSideBarSettingsListView;
import com.elravia.quick.image2.NotifierHelper;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotifierSettingsFragment extends Fragment implements OnLoadCompleteListener, SettingsRemoveListener, SideBarListener, Runnable {
	
	SortSideBarSettingsListView listView;
	/**
	 * Raw list of the last loaded rows, cleared and refilled on each load and trimmed on removal.
	 */
	List shortcuts;
	SettingsAdapter adapter;
	private SharedPreferences preferences;
	private ShortcutDatabase database;
	private SideBarCursorLoader cursorLoader;
	/**
	 * Set in onDestroy and cleared by loadShortcuts; onLoadComplete drops results while it is
	 * true.
	 */
	private boolean destroyed;
	
	/**
	 * Registered in onActivityCreated for action.onequick.REFRESH_NOTIFIER and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver refreshReceiver = new NotifierSettingsReceiver(NotifierSettingsFragment.this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.notifiersettingslayout, null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the load and setting destroyed together keep a late result from touching the
		// list after teardown.
		cursorLoader.cancelLoad();
		destroyed = true;
		if (adapter != null) {
			adapter.releaseIcons();
		}
		// Errors such as unregistering a receiver that never registered are swallowed, like the
		// register call's errors.
		try {
			getActivity().unregisterReceiver(refreshReceiver);
		} catch (Exception e) { }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		ActionBarActivity actionBarActivity = (ActionBarActivity) (getActivity());
		ActionBar actionBar = actionBarActivity.getSupportActionBar();
		actionBar.setTitle(R.string.notifier);
		shortcuts = new ArrayList();
		
		this.database = new ShortcutDatabase(getActivity().getBaseContext()); 
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		// Read before loading so onLoadComplete knows whether to rebuild the notification.
		AppSettings.notificationEnabled = preferences.getBoolean(AppSettings.NOTIFICATION, false);
		
		listView = (SortSideBarSettingsListView) this.getActivity().findViewById(R.id.notifierListView);
		// The loading layout is the empty view, so it shows until the adapter has items.
		listView.setEmptyView(getActivity().findViewById(R.id.loadingLinearLayout));
		listView.setSideBarListener(this);
		
		// The type 4 passed here is also sent to ShortcutActivity and to the loader.
		adapter = new SettingsAdapter(getActivity().getBaseContext(), this, 4);
		listView.setAdapter(adapter);
		
		loadShortcuts();
		
		try {
			getActivity().registerReceiver(refreshReceiver, new IntentFilter("action.onequick.REFRESH_NOTIFIER"));
		} catch (Exception e) { }
		
		
		AppSettings.themeIndex = preferences.getInt("ThemeNewBackground", 0);
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.addmenulayout, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isResult;
		switch (item.getItemId()) {
		case R.id.menu_add:
			Intent intent = new Intent(getActivity().getBaseContext(), ShortcutActivity.class);
			intent.putExtra("type", 4);
			startActivityForResult(intent, 1008);
			isResult = true;
			break;
		default:
			isResult = super.onOptionsItemSelected(item);
			break;
		}
		return isResult;
	}

	final void loadShortcuts() {
		shortcuts.clear();
		// Cleared here so results from this new load are accepted.
		destroyed = false;
		// Every reload makes a new loader; the old one is cancelled and stops reporting, so its
		// result cannot replace the newer list.
		if (cursorLoader != null) {
			cursorLoader.unregisterListener(this);
			cursorLoader.cancelLoad();
		}
		cursorLoader = new SideBarCursorLoader(getActivity().getBaseContext(), "select * from NotifierAppShortcut ORDER BY sort asc", 4);
		cursorLoader.registerListener(1, this);
		cursorLoader.startLoading();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1008 is the request sent by the add item, so only a successful add triggers a reload.
		if (resultCode == Activity.RESULT_OK && requestCode == 1008) {
			loadShortcuts();
		}
	}

	@Override
	public void onLoadComplete(Loader loader, Object obj) {
		List shortcuts = (List) obj;
		// The result is dropped if the fragment was destroyed or its activity is gone or
		// finishing.
		if (!destroyed && getActivity() != null && !getActivity().isFinishing()) {
			this.shortcuts.clear();
			this.shortcuts.addAll(shortcuts);
			if (getActivity() != null && !getActivity().isFinishing() && listView != null && !destroyed) {
				// runOnUiThread runs the refresh on the UI thread, whichever thread delivers the
				// result.
				getActivity().runOnUiThread(new NotifierRefreshRunnable(NotifierSettingsFragment.this));
			}
			if (AppSettings.notificationEnabled) {
				// The notification is rebuilt on a worker thread through run.
				Thread thread = new Thread(this);
				thread.start();
			}
		}
	}

	@Override
	public final synchronized void onItemsReordered() {
		saveShortcuts();
	}

	/**
	 * The positions stored in sortOrder are written back by row id; a failed save closes
	 * the database and shows the failure toast.
	 */
	private synchronized void saveShortcuts() {
		try {
			this.database.openWritableDatabase();
			List itemList = adapter.getItems();
			Iterator iterator = itemList.iterator();
			while (true) {
				if (!iterator.hasNext())
					break;
				AppInfo appInfo = (AppInfo) iterator.next();
				if (appInfo != null) {
					this.database.updateNotifierSort(appInfo.id, appInfo.sortOrder);
				}
			}
			// The database is closed on success and on failure alike.
			this.database.close();
			if (AppSettings.notificationEnabled) {
				Thread thread = new Thread(this);
				thread.start();
			}
		} catch (Exception exception) {
			this.database.close();
			CustomizeToast.makeText(getActivity().getBaseContext(), R.string.failure, Toast.LENGTH_SHORT,
					R.drawable.dialog_error_icon).show();
		}
	}

	@Override
	public final void onItemRemove(AppInfo appInfo) {
		if (appInfo != null && getActivity() != null && !getActivity().isFinishing()) {
			try {
				database.openWritableDatabase();
				// The item leaves the adapter and the list only when the delete affected at least
				// one row.
				if (database.deleteNotifierShortcut(appInfo.id) > 0) {
					adapter.removeItem(appInfo);
					shortcuts.remove(appInfo);
				}
				database.close();
				// Renumber the remaining entries in display order
				for (int i = 0, count = adapter.getCount(); i < count; i++) {
					AppInfo shortcut = (AppInfo) adapter.getItems().get(i);
					shortcut.sortOrder = i;
				}
				adapter.notifyDataSetChanged();
				// With no items left, the loading view, which is the list's empty view, is hidden
				// so it does not look as if loading is still going on.
				if (adapter.isEmpty()) {
					getActivity().findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
				}
				// Saves the new numbers and rebuilds the notification
				saveShortcuts();
			} catch (Exception e) {
				// A failure here only closes the database, with no toast, unlike a failure inside
				// saveShortcuts.
				database.close();
			}
		}
	}

	@Override
	public void run() {
		// Checked again when the thread runs, since the activity may have finished after the
		// thread was started.
		if (getActivity() != null && !getActivity().isFinishing()) {
			NotifierHelper.showShortcutNotification(getActivity().getBaseContext());
		}
	}

}
