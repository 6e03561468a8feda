/*
 * Background task that does no sharing itself but posts message 2 to the fragment's handler,
 * moving the work onto that handler's thread.
 */
package com.elravia.quick.gui.tablet;

import com.common.util.MessageSender;

final class ShareRunnable implements Runnable {
    final QuickTabletManagerFragment fragment;
	
	ShareRunnable(QuickTabletManagerFragment fragment) {
        this.fragment = fragment;
    }
	@Override
	public final void run() {
		
		MessageSender.send(fragment.messageHandler, 2);
		    
	}
}
