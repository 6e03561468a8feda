/*
 * Handles messages posted by SideFlowAdapter's launch paths. Code 1 shows the cannot-run toast
 * using the adapter's context; any other code falls through the switch and is ignored.
 */
package com.elravia.quick.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

final class SideFlowHandler extends Handler {
	final SideFlowAdapter adapter;
    SideFlowHandler(SideFlowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                CustomizeToast.makeText(adapter.context, R.string.can_not_run_this_app,
                        Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
                break;
        }
    }
}
