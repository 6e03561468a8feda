/*
 * Runs the fragment's share messages on the handler's thread: what 1 shows an error toast and what
 * 2 calls shareApp with the activity's base context. Both cases are dropped when the activity is
 * gone or finishing, and other codes are ignored.
 */
package com.elravia.quick.gui.tablet;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

final class ShareMessageHandler extends Handler {
	final QuickTabletManagerFragment fragment;
	ShareMessageHandler(QuickTabletManagerFragment fragment) {
        super();
        this.fragment = fragment;
    }
	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
    	case 1:
    		if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
				return;
    		CustomizeToast.makeText(fragment.getActivity(), R.string.unable_to_open_sharing, Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
    		break;
    	case 2:
    		if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
				return;
    		fragment.shareApp(fragment.getActivity().getBaseContext());
   		 	break;
    	 default:
    		 break;
        }
	}

}
