package com.elravia.quick.service;

import android.view.View;

/**
 * The customize icon of the quick settings header: it opens the screen that orders the rows.
 */
final class QuickServiceCustomizeListener implements View.OnClickListener {
    
    final QuickService quickService;
    
    QuickServiceCustomizeListener(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public final void onClick(View v) {
        // The click only opens the screen; the service itself is not changed here.
        QuickService.openCustomSettings(quickService);
    }
}
