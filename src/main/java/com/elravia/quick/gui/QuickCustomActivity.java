package com.elravia.quick.gui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.adapter.MenuEntryAdapter;
import com.elravia.quick.menu.MenuFactory;
import com.elravia.quick.model.MenuEntry;
import com.elravia.quick.setting.SettingItemComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Orders the floating window's quick settings rows. The rows between the "show" header (100) and
 * the "hide" header (101) appear in the dialog; a tap moves a row up one place and a long press
 * moves it down, across a header to show or hide it. Each row's place is saved under its id.
 */
public class QuickCustomActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private SharedPreferences preferences;
	private ArrayList items = new ArrayList();
	private MenuEntryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("ExtraAnimation", false)) {
			overridePendingTransition(R.anim.fly_in_right, R.anim.still);
		}
		getSupportActionBar().setTitle(R.string.quick_settings);
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The same ids and saved places that QuickService reads when it builds the rows.
		int[] ids = QuickApplication.IDS;
		for (int index = 0; index < ids.length; index++) {
			// A saved place wins. An id never saved falls back to its index in IDS, so a first run
			// keeps the IDS order. Ids for which MenuFactory gives null get no row.
			MenuEntry item = MenuFactory.create(ids[index],
					preferences.getInt(String.valueOf(ids[index]), index), getBaseContext());
			if (item != null) {
				items.add(item);
			}
		}
		Collections.sort(items, new SettingItemComparator());
		adapter = new MenuEntryAdapter(getBaseContext(), items);
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Place 0 holds the "show" header, which stays first.
		if (position > 1) {
			swap(position - 1, position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The last row has no row below it, so a long press there does nothing.
		if (position < items.size() - 1) {
			swap(position, position + 1);
		}
		// Returning true consumes the long press, so no click (which would move the row up)
		// follows it.
		return true;
	}

	/**
	 * Exchanges two neighbouring rows, then saves every row's position under its id, not just the
	 * two that moved, and redraws the list.
	 */
	private void swap(int upper, int lower) {
		MenuEntry entry = adapter.getItemAt(upper);
		adapter.setItemAt(upper, adapter.getItemAt(lower));
		adapter.setItemAt(lower, entry);
		SharedPreferences.Editor editor = preferences.edit();
		for (int index = 0; index < items.size(); index++) {
			MenuEntry item = adapter.getItemAt(index);
			editor.putInt(String.valueOf(item.getId()), item.getPosition());
		}
		// commit writes before it returns, so a reader of the same preferences right after sees
		// the new places.
		editor.commit();
		adapter.notifyDataSetChanged();
	}
}
