package com.elravia.quick.service;

import android.net.TrafficStats;

import com.elravia.quick.image2.TrafficStatsHelper;

/**
 * Self-rescheduling download-speed readout for the floating window, run every 1500 ms.
 */
final class QuickServiceSpeedTask implements Runnable {
    
    final QuickService quickService;
    
    QuickServiceSpeedTask(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public final void run() {
        try {
            // The reset to 0 after each increment means a sample is taken on every run.
            if (quickService.tickCount % 2 != 0 || quickService.tickCount == 0) {
                if (quickService.tickCount == 0) {
                    long rxBytes = TrafficStatsHelper.getRxBytes();
                    if (rxBytes == TrafficStats.UNSUPPORTED) {
                        quickService.statusText.setText("N/A");
                    }
                    long rxDelta = rxBytes - quickService.lastRxBytes;
                    if (rxDelta > 0 && quickService.lastRxBytes != 0) {
                        // bigger than 2M; the bytes came in over the 1.5 s between runs
                        if (rxDelta >= 0x200000) {
                            quickService.statusText.setText(QuickService.formatOneDecimal(
                                    rxDelta / 1024f / 1024f / 1.5f) + "M/s");
                        } else {
                            quickService.statusText.setText(QuickService.formatOneDecimal(
                                    rxDelta / 1024f / 1.5f) + "K/s");
                        }
                    } else {
                        // The first sample after a reset, or an unchanged total, shows 0.0K/s.
                        // Negative deltas, and N/A on a device without the counter, leave the
                        // text as it was.
                        if (rxBytes != TrafficStats.UNSUPPORTED
                                && (quickService.lastRxBytes == 0 || rxDelta == 0)) {
                            quickService.statusText.setText("0.0K/s");
                        }
                    }
                    quickService.lastRxBytes = rxBytes;
                }
                quickService.tickCount++;
                if (quickService.tickCount > 0) {
                    quickService.tickCount = 0;
                }
            }
        } catch (Exception e) {
            // DO NOTHING
        }
        // The task reposts itself even after an exception, and only removeCallbacks stops it.
        quickService.handler.postDelayed(this, 1500);
    }
}
