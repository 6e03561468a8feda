/*
 * Settings screen for eight ordered touch-app slots stored in the TouchAppShortcut table. On
 * activity creation it builds its helpers, shows the loading panel and calls loadTouchApps. Its
 * SideBarCursorLoader delivers rows to onLoadComplete, which copies them into touchApps and posts
 * UpdateLayoutRunnable to the UI thread. Tapping a row's icon opens ShortcutActivity for that
 * slot, and a successful result reloads everything. The delete icon removes the database row and
 * swaps a placeholder into the same position. The destroyed flag and the activity checks keep late
 * loader results from touching a finished screen.
 */
package com.elravia.quick.gui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.RemovableItemAdapter;
import com.elravia.quick.adapter.RemovableItemListener;
import com.elravia.quick.control.SideBarCursorLoader;
import com.elravia.quick.control.SettingsIconLoader;
import com.elravia.quick.gui.ShortcutActivity;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SortTouchAppFragment extends Fragment implements
		OnLoadCompleteListener, OnClickListener, RemovableItemListener {

	/**
	 * Set in onDestroy and cleared by each loadTouchApps; onLoadComplete drops results while it is
	 * true.
	 */
	private boolean destroyed;
	/**
	 * Registered for REFRESH_TOUCH in onActivityCreated and unregistered in onDestroy.
	 */
	private BroadcastReceiver refreshReceiver = new SortTouchRefreshReceiver(this);
	RemovableItemAdapter touchAdapter;

	/**
	 * Raw list of AppInfo rows from the loader. It is assigned once in onActivityCreated and
	 * afterwards only cleared and refilled in place.
	 */
	List touchApps;

	private SideBarCursorLoader cursorLoader;

	SettingsIconLoader iconHelper;

	ScrollView settingsScrollView;
	private ShortcutDatabase dbHelper;
	private SharedPreferences preferences;

	private Handler refreshHandler = new SortTouchRefreshHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sorttouchapplayout, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		cursorLoader.cancelLoad();

		destroyed = true;
		if (touchAdapter != null) {
			touchAdapter.releaseIcons();
		}
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// so that failure is ignored.
			getActivity().unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setTitle(R.string.app);
		iconHelper = new SettingsIconLoader(getActivity().getBaseContext(),
				2);
		dbHelper = new ShortcutDatabase(getActivity().getBaseContext());
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity().getBaseContext());
		touchApps = new ArrayList();
		touchAdapter = new RemovableItemAdapter(getActivity().getBaseContext(),
				touchApps, this, 2);
		settingsScrollView = (ScrollView) getActivity().findViewById(
				R.id.sortTouchSettingsScrollView);
		// The loading panel stays up and the scroll view stays hidden until buildTouchLayout has
		// built all the rows.
		getActivity().findViewById(R.id.loadingLinearLayout).setVisibility(
				View.VISIBLE);
		settingsScrollView.setVisibility(View.GONE);

		try {
			// Registration failures are swallowed, so the screen still loads without the refresh
			// broadcast.
			getActivity().registerReceiver(
					this.refreshReceiver,
					new IntentFilter(
							"action.onequick.REFRESH_TOUCH"));
		} catch (Exception e) {
		}

		loadTouchApps();
	}

	/**
	 * Each call cancels and unhooks the previous cursorLoader before making a new one, so an
	 * older result cannot replace a newer one and onDestroy cancels the latest.
	 */
	final void loadTouchApps() {
		// Reset so that results from this new load are accepted by onLoadComplete.
		destroyed = false;
		// Emptied at once, so findAppAtSort sees no apps until the new load completes.
		touchApps.clear();
		if (cursorLoader != null) {
			cursorLoader.unregisterListener(this);
			cursorLoader.cancelLoad();
		}
		cursorLoader = new SideBarCursorLoader(getActivity().getBaseContext(),
				"select * from TouchAppShortcut ORDER BY sort asc",
				2);
		// Registers under id 1; onLoadComplete does not check the id.
		cursorLoader.registerListener(1, this);

		cursorLoader.startLoading();
	}

	@Override
	public void onLoadComplete(Loader loader, Object data) {
		// The loader's data is cast before the checks and is expected to be a List of AppInfo.
		List apps = (List) data;

		if ((destroyed) || (getActivity() == null)
				|| (getActivity().isFinishing())) {
			return;
		}
		// Clearing and then adding keeps the same list object that the adapter was built with.
		touchApps.clear();
		touchApps.addAll(apps);
		updateLayout();
	}

	/**
	 * A slot is matched against sortOrder. Returns the first match, or null
	 * when the slot is empty.
	 */
	static AppInfo findAppAtSort(List toucherApps, int sort) {
		Iterator iterator = toucherApps.iterator();
		while (iterator.hasNext()) {
			AppInfo info = (AppInfo) iterator.next();
			// Null entries are skipped. For rows with sortOrder 0, 3 and 5, slot 3 returns the
			// second row and slot 1 returns null.
			if ((info != null) && (sort == info.sortOrder)) {
				return info;
			}
		}
		return null;

	}

	/**
	 * Can be called from the loader callback; the rebuild is posted to the UI thread and dropped
	 * if the activity is gone or finishing.
	 */
	final void updateLayout() {
		if ((getActivity() == null) || (getActivity().isFinishing())) {
			return;
		} else {
			getActivity().runOnUiThread(new UpdateLayoutRunnable(this));
		}
	}

	// Rebuilds the eight touch slots, showing a placeholder row for empty ones
	static void buildTouchLayout(SortTouchAppFragment fragment) {
		LinearLayout touchLayout = (LinearLayout) fragment.getActivity()
				.findViewById(R.id.touchLayout);
		// All rows are removed first and one row is added per slot, so the layout ends with eight
		// children whose index equals the slot number; onClick relies on this when it replaces a
		// row by index.
		touchLayout.removeAllViews();
		for (int sort = 0; sort < 8; sort++) {
			AppInfo item = findAppAtSort(fragment.touchApps, sort);
			if (item != null) {
				View rowView = fragment.getActivity().getLayoutInflater()
						.inflate(R.layout.rowsettinglayout, null);
				TextView text = (TextView) rowView
						.findViewById(R.id.title_view);

				ImageView iconView = (ImageView) rowView
						.findViewById(R.id.icon_view);

				ImageView pickIcon = (ImageView) rowView
						.findViewById(R.id.icon);
				ImageView deleteIcon = (ImageView) rowView
						.findViewById(R.id.deleteIcon);

				deleteIcon.setVisibility(View.VISIBLE);

				// The only difference between a filled row and an empty one is here: iconHelper
				// fills the app's icon and title, while an empty row gets the placeholder drawable
				// and text.
				fragment.iconHelper.loadIcon(item, iconView, text);

				deleteIcon.setOnClickListener(fragment);
				pickIcon.setOnClickListener(fragment);

				// The slot number stored in the tag is how onClick knows which slot a tapped icon
				// belongs to.
				deleteIcon.setTag(Integer.valueOf(sort));
				pickIcon.setTag(Integer.valueOf(sort));

				touchLayout.addView(rowView);
			} else {
				View rowView = fragment.getActivity().getLayoutInflater()
						.inflate(R.layout.rowsettinglayout, null);
				TextView text = (TextView) rowView
						.findViewById(R.id.title_view);

				ImageView iconView = (ImageView) rowView
						.findViewById(R.id.icon_view);

				ImageView pickIcon = (ImageView) rowView
						.findViewById(R.id.icon);
				ImageView deleteIcon = (ImageView) rowView
						.findViewById(R.id.deleteIcon);

				deleteIcon.setVisibility(View.VISIBLE);

				iconView
						.setImageResource(R.drawable.favorites_frame_selector);
				text.setText(R.string.app);
				deleteIcon.setTag(Integer.valueOf(sort));
				pickIcon.setTag(Integer.valueOf(sort));

				pickIcon.setOnClickListener(fragment);
				deleteIcon.setOnClickListener(fragment);

				touchLayout.addView(rowView);
			}
		}
		// Hiding the loading panel and showing the scroll view ends the waiting state set in
		// onActivityCreated.
		fragment.getActivity().findViewById(R.id.loadingLinearLayout)
				.setVisibility(View.GONE);
		fragment.settingsScrollView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.deleteIcon) {
			if ((getActivity() == null) || (getActivity().isFinishing())) {
				return;
			}
			LinearLayout touchLayout = (LinearLayout) getActivity().findViewById(
					R.id.touchLayout);

			// The tag was set by buildTouchLayout or by an earlier replacement row, so it always
			// holds an Integer slot from 0 to 7.
			int sort = ((Integer) v.getTag()).intValue();

			AppInfo item = findAppAtSort(touchApps, sort);
			if (item != null) {
				try {
					dbHelper.openWritableDatabase();
					// The row is swapped only when the delete removed at least one row; a count of
					// zero leaves the screen unchanged.
					if (dbHelper.deleteTouchShortcut(item.id) > 0L) {
						iconHelper.removeIcon(item.id);

						View rowView = getActivity().getLayoutInflater()
								.inflate(R.layout.rowsettinglayout, null);
						TextView text = (TextView) rowView
								.findViewById(R.id.title_view);

						ImageView iconView = (ImageView) rowView
								.findViewById(R.id.icon_view);

						ImageView pickIcon = (ImageView) rowView
								.findViewById(R.id.icon);
						ImageView deleteIcon = (ImageView) rowView
								.findViewById(R.id.deleteIcon);

						deleteIcon.setVisibility(View.VISIBLE);

						iconView
								.setImageResource(R.drawable.favorites_frame_selector);
						text.setText(R.string.app);
						deleteIcon.setTag(Integer.valueOf(sort));
						pickIcon.setTag(Integer.valueOf(sort));

						deleteIcon.setOnClickListener(this);
						pickIcon.setOnClickListener(this);

						// Removing and inserting at the same index keeps the other slots in place:
						// clearing slot 3 replaces child 3, while children 0 to 2 and 4 to 7 keep
						// their rows.
						touchLayout.removeViewAt(sort);
						touchLayout.addView(rowView, sort);
					}

					dbHelper.close();

				} catch (Exception e) {
					// On any database error the helper is closed and a failure toast is shown, and
					// the row is left as it was.
					dbHelper.close();
					CustomizeToast.makeText(getActivity().getBaseContext(), R.string.failure,
							Toast.LENGTH_SHORT, R.drawable.dialog_error_icon).show();
				}
			}
		} else if (v.getId() == R.id.icon) {
			if ((getActivity() == null) || (getActivity().isFinishing())) {
				return;
			}
			iconHelper.clear();

			int sort = ((Integer) v.getTag()).intValue();

			Intent intent;

			intent = new Intent(getActivity().getBaseContext(),
					ShortcutActivity.class);
			// Passes type 2 and the slot to fill to ShortcutActivity; request code 1008 ties the
			// answer back to onActivityResult.
			intent.putExtra("type", 2);
			intent.putExtra("sort", sort);
			startActivityForResult(intent, 1008);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result for that request reloads all slots from the database; a cancel
		// keeps the current rows.
		if(resultCode==Activity.RESULT_OK && requestCode == 1008){
			loadTouchApps();
		}
		
	}
	
	@Override
	public final void onItemRemove(AppInfo info) {
		// A null item is ignored. The item is removed from the list and the adapter only if the
		// database delete removed a row.
		if (info == null)
			return;
		try {
			dbHelper.openWritableDatabase();

			if (dbHelper.deleteTouchShortcut(info.id) > 0L) {
				touchApps.remove(info);
				touchAdapter.removeItem(info);
			}
			dbHelper.close();

			// Runs after close, so the list refreshes even when nothing was deleted; an exception
			// skips it.
			touchAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			dbHelper.close();
		}
	}
}
