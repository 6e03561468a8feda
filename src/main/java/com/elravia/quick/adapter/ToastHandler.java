/*
 * Shows a short error toast with an alert icon, built from the adapter's context, when it receives
 * message code 1; other codes are ignored. The no-argument Handler constructor binds it to the
 * Looper of the thread that creates it.
 */
package com.elravia.quick.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

final class ToastHandler extends Handler{
    final BottomPagerAdapter adapter;

    ToastHandler(BottomPagerAdapter bottompageradapter) {
        super();
    	adapter = bottompageradapter;
    }

    public final void handleMessage(Message message) {
        switch(message.what) {
        case 1:
	        CustomizeToast.makeText(adapter.context, R.string.can_not_run_this_app, Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
            break;
        default:
            break;
        }
    }
}
