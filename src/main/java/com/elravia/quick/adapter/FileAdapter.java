/*
 * Backs a file-browser list with a List of FileItem, inflating one row layout per item and caching
 * its views in a FileViewHolder tag. Each row shows a folder or file icon and the name, plus a
 * checkbox or, in radio mode, a radio button; a TYPE_UP item shows "..." with selection cleared.
 * Click listeners are rebound on every getView: the checkbox writes back to its own item, while
 * the radio button checks one item by path across the whole list and redraws.
 */
package com.elravia.quick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elravia.quick.R;

import java.util.List;

public final class FileAdapter extends BaseAdapter {
    List files;
    private LayoutInflater inflater;
    private boolean radioMode = false;
    private boolean hideSelection = false;

    @Override
    public final int getCount() {
        // A null list counts as empty instead of failing.
        return files != null ? files.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        return this.getFile(i);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions, so they change when setFiles swaps the list.
        return (long) i;
    }

	public FileAdapter(Context context, List list, boolean hideSelection, boolean radioMode) {
		this.files = list;
       this.radioMode = radioMode;
       this.hideSelection = hideSelection;
       this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final List getFiles() {
        return this.files;
    }

    public final void setFiles(List list) {
        // Only swaps the reference; notifyDataSetChanged is still needed for the list to redraw.
        this.files = list;
    }

    @Override
	public final View getView(int position, View convertView, ViewGroup viewgroup) {
		View view1 = convertView;
		FileViewHolder holder;
		FileItem fileitem;
		// Recycled rows reuse the holder in the tag, so every branch below must reset each view it
		// touches.
		if (view1 == null) {
			view1 = this.inflater.inflate(R.layout.fileitemlayout, null);
			holder = new FileViewHolder(this, (byte)0);
			holder.checkBox = (CheckBox) view1.findViewById(R.id.fileCheckBox);
			holder.title = (TextView) view1.findViewById(R.id.title);
			holder.icon = (ImageView) view1.findViewById(R.id.icon);
			holder.radioButton = (RadioButton) view1.findViewById(R.id.fileRadioButton);
			view1.setTag(holder);
		} else {
			holder = (FileViewHolder) view1.getTag();
		}
		fileitem = (FileItem) this.files.get(position);
		if (fileitem != null) {
			if (fileitem.type == FileItem.TYPE_UP) {
				// Checked state is cleared and the checkbox hidden so a recycled row's earlier
				// state does not show on the up row.
				holder.title.setText("...");
				holder.radioButton.setChecked(false);
				holder.checkBox.setChecked(false);
				holder.checkBox.setVisibility(View.GONE);
				holder.icon
						.setImageResource(R.drawable.ic_folder);
			} else {
				holder.radioButton.setChecked(fileitem.checked);
				holder.checkBox.setChecked(fileitem.checked);
				holder.title.setText(fileitem.file.getName());
				holder.checkBox.setVisibility(View.VISIBLE);
				if (fileitem.file.isDirectory()) {
					holder.icon
							.setImageResource(R.drawable.ic_folder);
				} else {
					holder.icon
							.setImageResource(R.drawable.ic_file);
				}
			}

			// In radio mode the checkbox is replaced with a radio button, except on the "up" row.
			// hideSelection comes after it, so it wins and hides both.
			if (this.radioMode) {
				holder.checkBox.setVisibility(View.GONE);
				holder.radioButton.setVisibility(fileitem.type == FileItem.TYPE_UP ? View.GONE : View.VISIBLE);
			}
			if (this.hideSelection) {
				holder.checkBox.setVisibility(View.GONE);
				holder.radioButton.setVisibility(View.GONE);
			}
			// Fresh listeners replace those left from the row's previous item, so clicks act on
			// the item now shown.
			holder.radioButton.setOnClickListener(new RadioClickListener(this, fileitem));
			holder.checkBox.setOnClickListener(new CheckClickListener(this, fileitem, holder));
		}
		return view1;
	}

	public final FileItem getFile(int i) {
		// Returns null for a null list; an out-of-range index still throws from List.get.
		return this.files != null ? (FileItem) this.files.get(i) : null;
	}
}
