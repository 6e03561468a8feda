/*
 * Holds one file row's icon, title, checkbox and radio button so FileAdapter looks them up once
 * per inflated view; the byte constructor delegates to the private one.
 */
package com.elravia.quick.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

final class FileViewHolder {
	final FileAdapter adapter;
    ImageView icon;
    TextView title;
    CheckBox checkBox;
    RadioButton radioButton;

    private FileViewHolder(FileAdapter fileadapter) {
        super();
    	adapter = fileadapter;
    }

    FileViewHolder(FileAdapter fileadapter, byte unused) {
        this(fileadapter);
    }
}
