/*
 * Samples received network bytes every 1.5 seconds on the service handler and writes the amount
 * received since the previous sample into statusText, in Kb. counter and lastRxBytes are shared
 * with IphoneReceiver, which zeroes them before starting this task.
 */
package com.elravia.quick.service;

import android.net.TrafficStats;

import com.common.util.IntentLauncher;
import com.elravia.quick.image2.TrafficStatsHelper;

final class IphoneSpeedTask implements Runnable {
    
    final IphoneService iphoneService;
    
    IphoneSpeedTask(IphoneService iphoneService) {
        this.iphoneService = iphoneService;
    }
    
    @Override
    public final void run() {
        try {
            // With counter at 0 the test passes and a sample is taken. The increment-then-reset
            // then leaves counter at 0 again, so each run samples.
            if (iphoneService.counter % 2 != 0 || iphoneService.counter == 0) {
                if (iphoneService.counter == 0) {
                    long rxBytes = TrafficStatsHelper.getRxBytes();
                    if (rxBytes == TrafficStats.UNSUPPORTED) {
                        iphoneService.statusText.setText("N/A");
                    }
                    // Bytes received since the previous sample; on the first tick lastRxBytes is
                    // 0, so no rate is shown.
                    long rxDelta = rxBytes - iphoneService.lastRxBytes;
                    // Example: lastRxBytes 1,000,000 and rxBytes 1,051,200 give rxDelta 51,200.
                    // That is 51,200 / 1024 = 50, passed through formatDecimal and followed by Kb.
                    if (rxDelta > 0 && iphoneService.lastRxBytes != 0) {
                        iphoneService.statusText.setText(IntentLauncher.formatDecimal(
                                rxDelta / 1024d) + "Kb");
                    } else {
                        // N/A on a device without the counter is left as it is.
                        if (rxBytes != TrafficStats.UNSUPPORTED
                                && (iphoneService.lastRxBytes == 0 || rxDelta == 0)) {
                            iphoneService.statusText.setText("0.00Kb");
                        }
                    }
                    iphoneService.lastRxBytes = rxBytes;
                }
                iphoneService.counter++;
                if (iphoneService.counter > 0) {
                    iphoneService.counter = 0;
                }
            }
        } catch (Exception e) {
            // DO NOTHING
        }
        // The repost sits outside the try, so the loop continues after an exception until
        // removeCallbacks stops it.
        iphoneService.handler.postDelayed(this, 1500);
    }
}
