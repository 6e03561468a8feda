package com.elravia.quick.service;

import android.content.Context;

/**
 * Switched on when the side bar service is created and off when it is destroyed. Nothing in the
 * program shows what it keeps up to date, so switching it does nothing.
 */
final class UpdateManager {

    final SideBarService sideBarService;

    UpdateManager(SideBarService sideBarService) {
        this.sideBarService = sideBarService;
    }

    /**
     * Both arguments are ignored, so the order of calls around create and destroy has no effect.
     */
    final void setActive(boolean active, Context context) {
    }
}
