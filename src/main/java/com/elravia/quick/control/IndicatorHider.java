/*
 * Polls until the video starts playing, then hides the progress indicator; until then it re-posts
 * the controller's hideIndicatorTask every PRELOAD_TIMEOUT milliseconds.
 */
package com.elravia.quick.control;

import android.view.View;

final class IndicatorHider implements Runnable {

	final VideoController videoController;

	IndicatorHider(VideoController videoController) {
		this.videoController = videoController;
	}

	@Override
	public final void run() {
		if (videoController.videoView.isPlaying()) {
			videoController.progressIndicator.setVisibility(View.GONE);
		} else {
			videoController.handler.postDelayed(videoController.hideIndicatorTask, VideoController.PRELOAD_TIMEOUT);
		}
	}
}
