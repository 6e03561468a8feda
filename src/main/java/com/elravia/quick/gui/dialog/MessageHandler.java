/*
 * Runs UI work for a BarDialogStyleOne on this handler's looper: message 1 shows a short custom
 * toast with a cannot-run message and an alert icon, and message 2 asks the owner to load its
 * background image. Any other code is ignored.
 */
package com.elravia.quick.gui.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

final class MessageHandler extends Handler {
	
	final BarDialogStyleOne owner;

    /**
     * The no-argument Handler super constructor binds to the looper of the thread that builds this
     * handler.
     */
    MessageHandler(BarDialogStyleOne barDialogStyleOne) {
        owner = barDialogStyleOne;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            CustomizeToast.makeText(owner.getContext(), R.string.can_not_run_this_app, Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
            break;
        case 2:
            BarDialogStyleOne.loadBackgroundImage(owner);
            break;
        }
    }
}
