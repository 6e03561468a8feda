package com.elravia.quick.service;

import android.os.Binder;

/**
 * Binder handed to clients of the side bar service; it only keeps a reference to the service.
 */
public final class LocalBinder extends Binder {
    /**
     * Package-private, so only code in this package reaches the service.
     */
    final SideBarService sideBarService;

    public LocalBinder(SideBarService sideBarService) {
        this.sideBarService = sideBarService;
    }
}
