package com.elravia.base.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscreteSeekBarTest {

	private static MotionEvent event(int action, float x) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, 10F, 0);
	}

	@Test
	public void dragReportsUserChangesAndCodeChangesApart() {
		final List<String> heard = new ArrayList<String>();
		DiscreteSeekBar seekBar = new DiscreteSeekBar(RuntimeEnvironment.getApplication());
		seekBar.setMax(10);
		seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressChanged(DiscreteSeekBar bar, int value, boolean fromUser) {
				heard.add(value + (fromUser ? " user" : " code") + " " + bar.getProgress());
			}

			@Override
			public void onStartProgressTouch(DiscreteSeekBar bar) {
				heard.add("start");
			}

			@Override
			public void onStopProgressTouch(DiscreteSeekBar bar) {
				heard.add("stop " + bar.getProgress());
			}
		});
		seekBar.measure(View.MeasureSpec.makeMeasureSpec(216, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(32, View.MeasureSpec.EXACTLY));
		seekBar.layout(0, 0, 216, 32);

		// The track runs from 8 to 208 px (thumb radius 8 dp at density 1), 20 px a step.
		seekBar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 48F));
		// x=300 lies past the track's end at 208, so the value is clamped to the maximum of 10.
		seekBar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 300F));
		// (130 - 8) / 20 = 6.1, which gives 6.
		seekBar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 130F));
		// The second call to the same value reports nothing: the list holds a single "3 code 3".
		seekBar.setProgress(3);
		seekBar.setProgress(3);

		// The down at x=48 gives (48 - 8) / 20 = 2. Each report already sees getProgress() equal
		// to the value it is given.
		assertEquals("[start, 2 user 2, 10 user 10, 6 user 6, stop 6, 3 code 3]", heard.toString());
	}
}
