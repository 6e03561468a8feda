/*
 * When the media player finishes preparing and the given view is on screen, restarts the holder's
 * timeUpdateTask on its handler.
 */
package com.elravia.quick.control;

import android.media.MediaPlayer;
import android.view.View;

final class ShowOnPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoController holder;
    private final View view;

    ShowOnPreparedListener(VideoController holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void onPrepared(MediaPlayer media) {
    	if (view != null && view.isShown()) {
    		// Removing any queued copy first keeps exactly one pending instance of the task.
    		holder.handler.removeCallbacks(holder.timeUpdateTask);
            holder.handler.post(holder.timeUpdateTask);
		}
    }
}
