/*
 * Runs every 2 seconds on QuickService's handler to refresh the floating window. It writes the
 * clock, then shows or hides the window depending on whether the foreground app is in
 * homePackages. For the text float style, it also updates the info type chosen by
 * QuickConfig.floatationContent. The rate branch uses tickCount and lastRxBytes, the same fields
 * QuickServiceSpeedTask and QuickServiceReceiver use, and the RAM branches share lastTick.
 * Exceptions are logged, and the next pass is scheduled regardless.
 */
package com.elravia.quick.service;

import android.net.TrafficStats;
import android.util.Log;

import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickConfig;
import com.elravia.quick.image2.QuickUtil;
import com.elravia.quick.image2.TrafficStatsHelper;

final class QuickServiceStatusTask implements Runnable {
    
    final QuickService quickService;
    
    QuickServiceStatusTask(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public final void run() {
        try {
            if (quickService.timeText != null) {
                quickService.timeText.setText(QuickUtil.formatTime(System.currentTimeMillis()));
            }
            // getRunningTasks(2) asks for at most two tasks, and get(0) is taken as the foreground
            // one. A null or empty list skips the visibility step, but the text update below still
            // runs.
            quickService.runningTasks = quickService.activityManager.getRunningTasks(2);
            if (quickService.runningTasks != null && (quickService.runningTasks.size() == 2
                    || quickService.runningTasks.size() == 1)) {
                quickService.runningTaskInfo = quickService.runningTasks.get(0);
                quickService.topPackage = quickService.runningTaskInfo.topActivity.getPackageName();
                // The top package is not a home app, so the window and dialogs are hidden unless
                // floatationWindowType is 1.
                if (!quickService.homePackages.containsKey(quickService.topPackage)) {
                    quickService.updateVisibility();
                    if (quickService.floatationDialog.isShowing()) {
                        if (quickService.currentDialog != null && quickService.currentDialog.isShowing()) {
                            // floatationWindowType 1 keeps the dialogs and the window open over
                            // other apps. Any other value closes them, and clearDialog runs after
                            // the current dialog is dismissed.
                            if (QuickConfig.floatationWindowType != 1) {
                                quickService.currentDialog.dismiss();
                                QuickService.clearDialog(quickService);
                            }
                        }
                        if (QuickConfig.floatationWindowType != 1) {
                            quickService.floatationDialog.dismiss();
                        }
                    }
                    if (quickService.floatationView != null && quickService.floatationView.isShown()) {
                        if (QuickConfig.floatationWindowType != 1) {
                            quickService.windowManager.removeView(quickService.floatationView);
                        }
                    }
                } else {
                    // On a home app the window comes back unless the user hid it. It isn't added
                    // while floatationDialog is showing, so the two are never on screen together.
                    if (!quickService.floatationHidden) { 
                        quickService.updateVisibility();
                        if (quickService.floatationView != null && !quickService.floatationView.isShown()
                                && !quickService.floatationDialog.isShowing()) {
                            try {
                                quickService.windowManager.addView(quickService.floatationView, QuickService.layoutParams);
                            } catch (Exception e) {
                                // DO NOTHING
                            }
                        }
                    }
                }
            }
            if (AppSettings.floatStyle == AppSettings.floatTextStyle) {
                if (QuickConfig.floatationContent == 0) {
                    // tickCount is reset to 0 after each increment, so starting from the 0 the
                    // receiver sets, every pass samples, about every 2 seconds.
                    if (quickService.tickCount % 2 != 0 || quickService.tickCount == 0) {
                        if (quickService.tickCount == 0) {
                            long rxBytes = TrafficStatsHelper.getRxBytes();
                            if (rxBytes == TrafficStats.UNSUPPORTED) {
                                // Unlike QuickServiceSpeedTask, an unsupported counter shows
                                // 0.00K/s here rather than N/A.
                                quickService.statusText.setText("0.00K/s");
                            }
                            long rxDelta = rxBytes - quickService.lastRxBytes;
                            // The delta is divided by 2 for the 2-second interval. For example,
                            // 3,145,728 bytes is at least 0x200000 and gives 3 / 2 = 1.5 with M/s,
                            // while 204,800 bytes gives 200 / 2 = 100 with K/s; both go through
                            // formatOneDecimal.
                            if (rxDelta > 0 && quickService.lastRxBytes != 0) {
                                // bigger than 2M
                                if (rxDelta >= 0x200000) {
                                    quickService.statusText.setText(QuickService.formatOneDecimal(
                                            rxDelta / 1024f / 1024f / 2f) + "M/s");
                                } else {
                                    quickService.statusText.setText(QuickService.formatOneDecimal(
                                            rxDelta / 1024f / 2f) + "K/s");
                                }
                            } else {
                                // A zero delta, or the first sample after a reset, shows 0.0K/s; a
                                // negative delta leaves the previous text.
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
                } else if (QuickConfig.floatationContent == 1) {
                    // lastTick cycles 0 to 4, so the RAM use is read on one pass in five.
                    if (quickService.lastTick % 5 != 0 || quickService.lastTick == 0) {
                        // One read every five passes of 2 seconds means the value changes about
                        // every 10 seconds.
                        if (quickService.lastTick == 0) {
                            QuickService.updateMemoryUsage(quickService);
                        }
                        quickService.lastTick++;
                        if (quickService.lastTick >= 5) {
                            quickService.lastTick = 0;
                        }
                    }
                } else if (QuickConfig.floatationContent == 2) {
                    // lastTick is shared with the RAM branch, so switching the info type continues
                    // the same cycle.
                    if (quickService.lastTick % 5 != 0 || quickService.lastTick == 0) {
                        if (quickService.lastTick == 0) {
                            QuickService.updateFreeMemory(quickService);
                        }
                        quickService.lastTick++;
                        if (quickService.lastTick >= 5) {
                            quickService.lastTick = 0;
                        }
                    }
                } else if (QuickConfig.floatationContent == 4) {
                    // Load average (4) and CPU use (3) have no tick gate, so they update on every
                    // pass.
                    QuickService.updateLoadAverage(quickService);
                } else if (QuickConfig.floatationContent == 3) {
                    QuickService.updateCpuUsage(quickService);
                }
            }
        } catch (SecurityException e) {
            // SecurityException is logged under its own message, apart from other exceptions.
            Log.e("QuickService", "SecurityException", e);
        } catch (Exception e) {
            Log.e("QuickService", "Exception", e);
        }
        // The next pass is scheduled through statusTask after 2000 ms, whatever exceptions
        // occurred.
        quickService.handler.postDelayed(quickService.statusTask, 2000);
    }
}
