/*
 * Runnable that FadingEdgeHelper.refresh posts to the target view so checkOverflow runs later.
 */
package com.elravia.quick.adapter;

final class ScrollCheckRunnable implements Runnable{
	final FadingEdgeHelper owner;
    public final void run() {
        this.owner.checkOverflow();
    }

	ScrollCheckRunnable(FadingEdgeHelper fadingedgehelper) {
		super();
		this.owner = fadingedgehelper;
	}
}
