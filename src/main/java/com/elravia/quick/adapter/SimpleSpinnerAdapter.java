/*
 * Spinner adapter over a list of StringItem entries that draws the closed spinner and its
 * drop-down from two different layouts. Both methods reuse recycled rows through their tag holders
 * and set the entry's text. The list starts empty and setItems replaces it as a whole.
 */
package com.elravia.quick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.elravia.quick.R;

import java.util.ArrayList;
import java.util.List;

public final class SimpleSpinnerAdapter extends BaseAdapter {
	private List items;
	private Context context;
	
	private LayoutInflater inflater;
	
	public SimpleSpinnerAdapter(Context context) {
		this.context = context;
		// Empty at first, so getCount returns 0 until setItems runs.
		this.items = new ArrayList();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setItems(List items) {
		// Replaces the list without notifying observers; a null list makes getCount throw.
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinneritemlayout, parent, false);
			holder = new TextHolder(this, (byte) 0);
			holder.label = (TextView) convertView.findViewById(R.id.spinnerText);
			convertView.setTag(holder);
		}else {
			holder = (TextHolder) convertView.getTag();
		}
		
		// Entries must be StringItem; a null entry leaves the recycled row's old text in place.
		final StringItem entry = (StringItem) items.get(position);
		
		if (entry != null) {
			holder.label.setText(entry.getText());
		}

		return convertView;
	}

	/**
	 * Builds drop-down rows separately from the closed view, with their own layout and a
	 * DropDownHolder in the tag.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		final DropDownHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinnerdropdownitemlayout, parent, false);
			holder = new DropDownHolder(this);
			// The drop-down layout uses the same spinnerText id, but there it is read as a
			// CheckedTextView.
			holder.text = (CheckedTextView) convertView.findViewById(R.id.spinnerText);
			convertView.setTag(holder);
		}else {
			holder = (DropDownHolder) convertView.getTag();
		}
		
		final StringItem entry = (StringItem) items.get(position);
		
		if (entry != null) {
			holder.text.setText(entry.getText());
		}

		return convertView;
	}

}
