package com.elravia.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children out side by side, one screen each as wide as the pager, and shows one at a
 * time. A horizontal swipe or setCurrentScreen moves to another screen; the listener hears the
 * screen that is reached.
 */
public class HorizontalPager extends ViewGroup {

	/**
	 * Hears the screen that the pager has settled on.
	 */
	public interface OnScreenSwitchListener {

		public void onScreenSwitched(int screen);
	}

	// A fling faster than this, in dp per second, goes to the next screen even when the drag
	// covered less than half a screen.
	private static final int SNAP_VELOCITY_DP = 600;
	private static final int SNAP_DURATION = 400;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int snapVelocity;
	private int currentScreen;
	// The screen that the running scroll ends on, or -1 while none runs.
	private int nextScreen = -1;
	private boolean dragging;
	private float lastMotionX;
	private float lastMotionY;
	private OnScreenSwitchListener onScreenSwitchListener;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		snapVelocity = (int) (SNAP_VELOCITY_DP * getResources().getDisplayMetrics().density);
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		this.onScreenSwitchListener = onScreenSwitchListener;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Moves to the given screen, scrolling there when animate is true. A screen out of range is
	 * pulled to the nearest one.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		if (animate) {
			snapToScreen(screen);
		} else {
			scroller.forceFinished(true);
			nextScreen = -1;
			screen = clampScreen(screen);
			scrollTo(screen * getWidth(), 0);
			switchTo(screen);
		}
	}

	private int clampScreen(int screen) {
		return Math.max(0, Math.min(screen, getChildCount() - 1));
	}

	private void switchTo(int screen) {
		if (screen != currentScreen) {
			currentScreen = screen;
			if (onScreenSwitchListener != null) {
				onScreenSwitchListener.onScreenSwitched(screen);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// A screen chosen before the first layout, or a new width, needs the scroll set again.
		if (scroller.isFinished() && !dragging) {
			scrollTo(clampScreen(currentScreen) * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextScreen != -1) {
			int screen = nextScreen;
			nextScreen = -1;
			switchTo(screen);
		}
	}

	/**
	 * Takes over a drag that goes sideways further than the touch slop, leaving taps and
	 * vertical drags to the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = event.getX();
			lastMotionY = event.getY();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - lastMotionX);
			float dy = Math.abs(event.getY() - lastMotionY);
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				lastMotionX = event.getX();
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastMotionX = x;
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
				int target = (int) (getScrollX() + lastMotionX - x);
				scrollTo(Math.max(0, Math.min(target, maxScroll)), 0);
				lastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			int screen = (getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1);
			if (velocity > snapVelocity && currentScreen > 0) {
				screen = currentScreen - 1;
			} else if (velocity < -snapVelocity && currentScreen < getChildCount() - 1) {
				screen = currentScreen + 1;
			}
			snapToScreen(screen);
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		screen = clampScreen(screen);
		nextScreen = screen;
		int delta = screen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
		invalidate();
	}
}
