package com.elravia.quick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Hands each battery reading to a BatteryIconUpdater on the service's executor. BATTERY_CHANGED
 * gives the level (clamped to 0..100, the icon index), the temperature in tenths of a degree and
 * the voltage in mV; REFRESH_BATTERY has no extras, so it redraws the last reading in the current
 * style.
 */
final class BatteryStatusReceiver extends BroadcastReceiver {
    
    final BatteryStatusService service;
    /**
     * Kept here rather than on the service, so a refresh redraws with the values of the last
     * reading.
     */
    private int lastTemperature;
    private int lastVoltage;
    
    BatteryStatusReceiver(BatteryStatusService service) {
        this.service = service;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // A missing level reads as 0; the clamp keeps the icon index in range, so 105 becomes
            // 100 and -3 becomes 0.
            int level = Math.max(0, Math.min(100, intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // The icon follows the level and charging state; a reading that changes neither (and
            // keeps the temperature and voltage) is not redrawn.
            if (level == service.lastLevel && status == service.lastStatus && plugged == service.lastPlugged
                    && temperature == lastTemperature && voltage == lastVoltage) {
                return;
            }
            // Stored before the submit, since the updater is handed service.lastLevel.
            service.lastLevel = level;
            service.lastStatus = status;
            service.lastPlugged = plugged;
            lastTemperature = temperature;
            lastVoltage = voltage;
        } else if (!"action.onequick.REFRESH_BATTERY".equals(intent.getAction()) || service.lastLevel < 0) {
            // No reading yet: nothing to redraw.
            return;
        }
        // Reached for a changed reading, or for a refresh once a level has been stored.
        service.executor.submit(new BatteryIconUpdater(service, context, service.lastLevel, lastTemperature, lastVoltage));
    }
}
