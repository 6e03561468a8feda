/*
 * Shows or hides IphoneService's foreground notification according to
 * AppSettings.notificationEnabled. IphoneReceiver submits it to the service's executor when
 * UPDATE_NOTIFICATION arrives.
 */
package com.elravia.quick.service;

import com.elravia.quick.AppSettings;

final class IphoneNotificationTask implements Runnable {
    
    final IphoneService iphoneService;
    
    IphoneNotificationTask(IphoneService iphoneService) {
        this.iphoneService = iphoneService;
    }
    
    @Override
    public final void run() {
        if (!AppSettings.notificationEnabled) {
            iphoneService.hideForeground();
        } else {
            iphoneService.showForeground(iphoneService.notification);
        }
    }
}
