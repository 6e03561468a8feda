/*
 * Shows QuickService's foreground notification when AppSettings.notificationEnabled is set and
 * hides it otherwise. QuickServiceReceiver submits it to the executor on UPDATE_NOTIFICATION.
 */
package com.elravia.quick.service;

import com.elravia.quick.AppSettings;

final class QuickServiceNotificationTask implements Runnable {
    final QuickService quickService;
    
    QuickServiceNotificationTask(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public final void run() {
        if (!AppSettings.notificationEnabled) {
            quickService.hideForegroundNotification();
        } else {
            quickService.showForegroundNotification(quickService.notification);
        }
    }
}
