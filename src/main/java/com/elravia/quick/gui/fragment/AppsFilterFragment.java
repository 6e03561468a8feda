package com.elravia.quick.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.MessageSender;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppFilterAdapter;
import com.elravia.quick.adapter.RecentAppItem;
import com.elravia.quick.adapter.Selectable;
import com.elravia.quick.image2.QuickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps in front of which the side bar hides (pref AppFilter, "package/activity" entries
 * separated by commas). The menu adds an app, the mark beside a row removes it; each change is
 * sent to the running SideBarService.
 */
public class AppsFilterFragment extends Fragment implements AppFilterAdapter.Host {
	/**
	 * Package-private so that HideToastRunnable can post message 2 to it.
	 */
	Handler handler = new AppsFilterHandler(this);
	private SharedPreferences preferences;
	private final List<RecentAppItem> items = new ArrayList<RecentAppItem>();
	private AppFilterAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.appsfilterlayout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.apps_filter);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		adapter = new AppFilterAdapter(getActivity(), items, this);
		ListView listView = (ListView) getActivity().findViewById(R.id.appsFilterListView);
		listView.setEmptyView(getActivity().findViewById(R.id.appsFilterEmptyText));
		listView.setAdapter(adapter);
		loadApps();
	}

	/** Lists the filter's apps that are still installed. */
	final void loadApps() {
		items.clear();
		PackageManager packageManager = getActivity().getPackageManager();
		// An empty preference splits into one empty entry. Splitting that on "/" gives one piece,
		// so nothing is added and the list stays empty.
		for (String entry : preferences.getString("AppFilter", "").split(",")) {
			String[] names = entry.split("/");
			// Entries without exactly one slash are skipped. An app that no longer resolves is
			// left off the list, but its entry stays in the preference until removed.
			if (names.length == 2) {
				ResolveInfo info = packageManager.resolveActivity(new Intent().setClassName(names[0], names[1]), 0);
				if (info != null) {
					items.add(new RecentAppItem(info, info.loadLabel(packageManager).toString()));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.addmenulayout, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_add) {
			// The result handler does not check the request code. Any OK result that carries a
			// component counts as a pick.
			Intent pickIntent = new Intent("android.quick.intent.action.PICK_ACTIVITY");
			pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
			startActivityForResult(pickIntent, 1);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The picked app's launch intent; an app already in the filter is not added twice. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null && data.getComponent() != null
				&& QuickUtil.isAllowed(data.getComponent().getPackageName(), preferences)) {
			String filter = preferences.getString("AppFilter", "");
			String entry = data.getComponent().getPackageName() + "/" + data.getComponent().getClassName();
			// A comma is added only when the filter already has entries. For example, "" becomes
			// "a/B", and "a/B" becomes "a/B,c/D".
			saveFilter(filter.length() == 0 ? entry : filter + "," + entry);
		}
	}

	/** The rows only show the filter's apps; the mark beside them acts. */
	@Override
	public void onItemSelected(Selectable item) {
	}

	@Override
	public void removeItem(Selectable item) {
		RecentAppItem app = (RecentAppItem) item;
		// Built the same "package/activity" way as the entries onActivityResult saves, so equals()
		// can match the stored string.
		String removed = app.getResolveInfo().activityInfo.packageName + "/" + app.getResolveInfo().activityInfo.name;
		List<String> kept = new ArrayList<String>();
		for (String entry : preferences.getString("AppFilter", "").split(",")) {
			// Empty pieces are dropped along with the removed entry. The rejoined string then has
			// no leading or doubled commas, and removing the last app leaves "".
			if (entry.length() > 0 && !entry.equals(removed)) {
				kept.add(entry);
			}
		}
		saveFilter(TextUtils.join(",", kept));
		TextView toast = (TextView) getActivity().findViewById(R.id.toastLayout);
		toast.setText(getString(R.string.apps_filter_removed, app.getLabel()));
		// Each removal posts its own hide two seconds later. Hides posted by earlier removals stay
		// queued on the handler.
		toast.clearAnimation();
		toast.setVisibility(View.VISIBLE);
		handler.postDelayed(new HideToastRunnable(this), 2000);
	}

	private void saveFilter(String filter) {
		// Written with commit() before the broadcast goes out, so a receiver that reads AppFilter
		// then sees the new list.
		preferences.edit().putString("AppFilter", filter).commit();
		getActivity().sendBroadcast(new Intent("action.onequick.show.hiddensidebar.window"));
		MessageSender.sendMessage(handler, 1);
	}
}
