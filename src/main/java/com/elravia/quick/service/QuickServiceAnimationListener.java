/*
 * Calls QuickService.resetFloatationView when the animation it listens to ends; animation start
 * and repeat are ignored. The listener keeps no state besides the service.
 */
package com.elravia.quick.service;

import android.view.animation.Animation;

final class QuickServiceAnimationListener implements Animation.AnimationListener {
    
    final QuickService quickService;
    
    public QuickServiceAnimationListener(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation) {
        quickService.resetFloatationView();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        
    }
}
