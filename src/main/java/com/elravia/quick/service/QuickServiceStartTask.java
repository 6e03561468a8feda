package com.elravia.quick.service;

final class QuickServiceStartTask implements Runnable {
    final QuickService quickService;
    
    QuickServiceStartTask(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public void run() {
        // The saved weather is loaded before the refresh request is made.
        quickService.loadWeather();
        quickService.refreshWeather();  
    }
}
