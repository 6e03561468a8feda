package com.elravia.quick.service;

import android.os.Looper;

final class QuickServiceLooperTask implements Runnable {

    final QuickService quickService;
    
    QuickServiceLooperTask(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public void run() {
        // A Looper must be prepared on this thread before it can loop.
        Looper.prepare();
        Looper.loop();
    }
}
