package com.elravia.quick.service;

/**
 * Runnable handed to a worker; the loading itself is QuickService.loadShortcuts.
 */
final class QuickServiceShortcutTask implements Runnable {
    final QuickService quickService;
    
    QuickServiceShortcutTask(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public void run() {
        // Loads the saved shortcuts; message 2 then binds them to the slots.
        QuickService.loadShortcuts(quickService);
    }
}
