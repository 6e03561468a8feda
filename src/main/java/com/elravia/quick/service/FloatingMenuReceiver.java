package com.elravia.quick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies FloatingMenuSettingsFragment's broadcasts to the running menu: new settings redraw it,
 * and the editable action switches the move-and-resize mode on or off.
 */
final class FloatingMenuReceiver extends BroadcastReceiver {

    final FloatingMenuService service;

    FloatingMenuReceiver(FloatingMenuService floatingMenuService) {
        service = floatingMenuService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.onequick.show.updatefloatingmenu.window".equals(action)) {
            // Any other action reaching this receiver does nothing.
            service.refreshMenu();
        } else if ("action.onequick.show.updatefloatingmenu.editable".equals(action)) {
            // Each broadcast flips the mode, so two in a row undo each other.
            service.toggleEditMode();
        }
    }
}
