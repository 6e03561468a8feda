package com.elravia.quick.service;

/**
 * Puts the side strip back on the screen when it is not attached, as the end of the dialog does.
 */
final class RestoreRunnable implements Runnable {

    final SideBarService sideBarService;

    RestoreRunnable(SideBarService sideBarService) {
        this.sideBarService = sideBarService;
    }

    @Override
    public final void run() {
        // Shares onFinish with the end of the dialog, so both restore the strip the same way.
        sideBarService.onFinish();
    }
}
