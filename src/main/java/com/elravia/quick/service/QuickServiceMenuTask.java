package com.elravia.quick.service;

/**
 * Builds the quick settings rows of the floating dialog on a worker thread; the rows reach the
 * layout through handler message 3.
 */
final class QuickServiceMenuTask implements Runnable {
    final QuickService quickService;
    
    QuickServiceMenuTask(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public void run() {
        // Runs off the view's thread; the rows reach the layout only through message 3.
        QuickService.loadSettingRows(quickService);
    }
}
