package com.elravia.quick.service;

import android.content.Context;

/**
 * Switched on when the floating window service is created and off when it is destroyed. Its
 * callers use nothing else, so it only keeps that state.
 */
final class StatusMonitor {
    
    private boolean running;
    
    StatusMonitor(QuickService quickService) {
    }
    
    final void setRunning(boolean running, Context context) {
        // The context is ignored; only the flag is stored.
        this.running = running;
    }
}
