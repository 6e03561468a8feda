/*
 * Runnable that hides the holder's play and stop images, and also its progress layout when that
 * layout exists.
 */
package com.elravia.quick.control;

import android.view.View;

final class HideViewsTask implements Runnable {
    final VideoController holder;

    HideViewsTask(VideoController holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.playImage.setVisibility(View.GONE);
        holder.stopImage.setVisibility(View.GONE);
        if (holder.progressLayout != null) {
            holder.progressLayout.setVisibility(View.GONE);
        }
    }
}
