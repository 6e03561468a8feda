/*
 * A Binder that keeps the IphoneService instance it was built with in a field.
 */
package com.elravia.quick.service;

import android.os.Binder;

public final class IphoneBinder extends Binder {
    final IphoneService iphoneService;
    
    public IphoneBinder(IphoneService iphoneService) {
        this.iphoneService = iphoneService;
    }
}
