package com.elravia.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for AppFilterAdapter rows.
 */
final class ViewHolder2 {
	final AppFilterAdapter adapter;
    TextView title;
    ImageView thumbnail;
    ImageView icon;
    private ViewHolder2(AppFilterAdapter appfilteradapter) {
        super();
    	adapter = appfilteradapter;
    }

    /**
     * The byte parameter is only there to select this constructor and is ignored.
     */
    ViewHolder2(AppFilterAdapter appfilteradapter, byte unused) {
        this(appfilteradapter);
    }
}
