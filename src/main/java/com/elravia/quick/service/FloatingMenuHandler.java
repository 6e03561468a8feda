package com.elravia.quick.service;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1, sent when the shortcut loader has filled the service's list, rebinds the menu.
 */
final class FloatingMenuHandler extends Handler {

    final FloatingMenuService service;

    FloatingMenuHandler(FloatingMenuService floatingMenuService) {
        service = floatingMenuService;
    }

    @Override
    public final void handleMessage(Message message) {
        // Every other message code is ignored.
        if (message.what == 1) {
            service.showShortcuts();
        }
    }
}
