package com.elravia.quick.service;

import android.os.Binder;

/**
 * Binder handed to clients; it only keeps a reference to the service.
 */
public final class FloatingMenuBinder extends Binder {
    /**
     * Package-private, so only code in this package reaches the service.
     */
    final FloatingMenuService floatingMenuService;
    
    public FloatingMenuBinder(FloatingMenuService floatingMenuService) {
        this.floatingMenuService = floatingMenuService;
    }
}
