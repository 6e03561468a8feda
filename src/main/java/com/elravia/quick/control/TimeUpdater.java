/*
 * Refreshes the seek bar and the position and duration labels from the video view. It then
 * re-posts the controller's timeUpdateTask, so it keeps running until it is removed from the
 * handler. While a user seek is in progress it leaves the widgets alone.
 */
package com.elravia.quick.control;

final class TimeUpdater implements Runnable {

	final VideoController videoController;

	TimeUpdater(VideoController videoController) {
		this.videoController = videoController;
	}

	@Override
	public final void run() {
		int position;
		if (videoController.seeking) {
			// With position 0 while seeking, the next run comes a full 1000 ms later; outside
			// seeking, a position of 4300 gives a 700 ms delay.
			position = 0;
		} else {
			position = videoController.videoView.getCurrentPosition();
			int duration = videoController.videoView.getDuration();
			videoController.seekBar.setMax(duration);
			videoController.seekBar.setProgress(position);
			videoController.positionText.setText(VideoController.formatTime((long)position));
			videoController.durationText.setText(VideoController.formatTime((long)duration));
		}
		// schedule the next update on the next full second of playback
		videoController.handler.postDelayed(videoController.timeUpdateTask, (long)(1000 - position % 1000));
	}
}
