/*
 * Forwards every click on the views it is attached to on to QuickService.onClick, passing the
 * clicked view unchanged.
 */
package com.elravia.quick.service;

import android.view.View;

final class QuickServiceClickListener implements View.OnClickListener {
    
    final QuickService quickService;
    
    QuickServiceClickListener(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public final void onClick(View v) {
        quickService.onClick(v);
    }
}
