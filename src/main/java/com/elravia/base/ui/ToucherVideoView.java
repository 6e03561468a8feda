package com.elravia.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * A VideoView that also tells a listener when the picture is touched, so the player can show its
 * controls.
 */
public class ToucherVideoView extends VideoView {

	/**
	 * Hears each touch that starts on the video.
	 */
	public interface OnVideoTouchListener {

		public void onTouchVideo();
	}

	private OnVideoTouchListener onVideoTouchListener;

	public ToucherVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnVideoTouchListener(OnVideoTouchListener onVideoTouchListener) {
		this.onVideoTouchListener = onVideoTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onVideoTouchListener != null) {
			onVideoTouchListener.onTouchVideo();
		}
		return super.onTouchEvent(event);
	}
}
