package com.elravia.quick.service;

import android.app.ActivityManager;

import com.elravia.quick.QuickApplication;

/**
 * Polls the app in front every second. While an app of the filter (QuickApplication.mAppFilterMap)
 * is in front the strip is taken off the screen; when another app comes to the front it is put back.
 */
final class HeartbeatRunnable implements Runnable {

    final SideBarService sideBarService;

    HeartbeatRunnable(SideBarService sideBarService) {
        this.sideBarService = sideBarService;
    }

    @Override
    public final void run() {
        try {
            // Asks for the top task only.
            sideBarService.runningTasks = sideBarService.activityManager.getRunningTasks(1);
            if (sideBarService.runningTasks != null && !sideBarService.runningTasks.isEmpty()) {
                sideBarService.topTask = (ActivityManager.RunningTaskInfo) sideBarService.runningTasks.get(0);
                String packageName = sideBarService.topTask.topActivity.getPackageName();
                // The filtered case is checked on every pass, since a refresh may have put the
                // strip back; the restore only runs when the app in front changes.
                if (QuickApplication.mAppFilterMap.containsKey(packageName)) {
                    // Only a view that is on screen is removed, so repeated passes do not remove
                    // it twice.
                    if (sideBarService.hiddenView != null && sideBarService.hiddenView.isShown()) {
                        sideBarService.windowManager.removeView(sideBarService.hiddenView);
                    }
                } else if (!packageName.equals(sideBarService.lastPackage)) {
                    sideBarService.handler.post(sideBarService.restoreRunnable);
                }
                // Also updated for filtered apps, so leaving one for another app counts as a
                // change and restores the strip.
                sideBarService.lastPackage = packageName;
            }
        } catch (Exception e) {
            // DO NOTHING
        }
        // Outside the try, so a failed pass still schedules the next one a second later.
        sideBarService.handler.postDelayed(this, 1000);
    }
}
