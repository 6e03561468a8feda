package com.elravia.base.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HorizontalPagerTest {

	/**
	 * Exact specs give the window a fixed size. At 300 px wide, reaching screen 1 means a scroll
	 * of 300.
	 */
	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	private static Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Every event of one gesture shares its down time. Idling 10 ms after each event moves the
	 * clock on, so the events are spaced in time and posted work runs between them.
	 */
	private static void touch(View view, long downTime, int action, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 100F, 0));
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
	}

	@Test
	public void swipeSwitchesScreenAndMovesIndicatorDot() {
		Context context = RuntimeEnvironment.getApplication();
		HorizontalPager pager = new HorizontalPager(context, null);
		for (int i = 0; i < 3; i++) {
			View page = new View(context);
			page.setClickable(true);
			pager.addView(page);
		}
		FrameLayout window = new FrameLayout(context);
		window.addView(pager);
		final CircleFlowIndicator indicator = new CircleFlowIndicator(context, null);
		indicator.setCount(pager.getChildCount());
		indicator.onSwitched(pager.getCurrentScreen());
		// Wired as the floating window does it: the screen switch is handed on to the dots.
		final List<Integer> switched = new ArrayList<Integer>();
		pager.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
			@Override
			public void onScreenSwitched(int screen) {
				switched.add(screen);
				indicator.onSwitched(screen);
			}
		});
		layout(window, 300, 200);
		// A measure spec of 0 is UNSPECIFIED, so the indicator takes its own preferred size.
		indicator.measure(0, 0);
		indicator.layout(0, 0, indicator.getMeasuredWidth(), indicator.getMeasuredHeight());
		int dotY = indicator.getHeight() / 2;
		// With three dots at 1/6, 3/6 and 5/6 of the width, the second dot is centred at half the
		// width.
		int secondDotX = indicator.getWidth() * 3 / 6;
		// Before the swipe, the alpha byte at the second dot's centre is 0.
		assertEquals(0, render(indicator).getPixel(secondDotX, dotY) >>> 24);

		long downTime = SystemClock.uptimeMillis();
		// A leftward drag of 160 px, from x=250 to x=90, across a 300 px screen, ending with an up
		// at the same spot.
		touch(window, downTime, MotionEvent.ACTION_DOWN, 250F);
		touch(window, downTime, MotionEvent.ACTION_MOVE, 230F);
		touch(window, downTime, MotionEvent.ACTION_MOVE, 150F);
		touch(window, downTime, MotionEvent.ACTION_MOVE, 90F);
		touch(window, downTime, MotionEvent.ACTION_UP, 90F);
		// Each frame lets the pager's scroll run on; the last one reports the screen reached.
		for (int frame = 0; frame < 3; frame++) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			render(window);
		}

		// Only one switch is reported, to screen 1, even though the scroll ran over several
		// frames.
		assertEquals("[1]", switched.toString());
		// Screen 1 of a pager 300 px wide sits at a scroll of 300.
		assertEquals(300, pager.getScrollX());
		// The switch reached the indicator through the listener, so the second dot is now opaque.
		assertEquals(0xFF, render(indicator).getPixel(secondDotX, dotY) >>> 24);
	}
}
