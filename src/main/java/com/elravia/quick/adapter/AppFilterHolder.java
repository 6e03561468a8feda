/*
 * Caches a row's title, thumbnail and icon views with the owning AppFilterAdapter; the byte
 * constructor ignores its byte and delegates to the private one.
 */
package com.elravia.quick.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AppFilterHolder {
	final AppFilterAdapter adapter;
    TextView title;
    ImageView thumbnail;
    ImageView icon;
    private AppFilterHolder(AppFilterAdapter appfilteradapter) {
        super();
    	adapter = appfilteradapter;
    }

    AppFilterHolder(AppFilterAdapter appfilteradapter, byte unused) {
        this(appfilteradapter);
    }
}
