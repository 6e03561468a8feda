package com.elravia.quick.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapBlurTest {

	@Test
	public void blurSoftensAnEdgeIntoANewBitmap() {
		Bitmap source = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 40; y++) {
				source.setPixel(x, y, x < 30 ? Color.BLACK : Color.WHITE);
			}
		}

		Bitmap blurred = BitmapBlur.blur(RuntimeEnvironment.getApplication(), source);

		assertEquals(60, blurred.getWidth());
		assertEquals(40, blurred.getHeight());
		// Next to the edge the two sides mix into grey; far from it the colours stay near their own.
		int left = Color.red(blurred.getPixel(29, 20));
		int right = Color.red(blurred.getPixel(30, 20));
		// Both pixels either side of the edge must land in a grey band, away from both 0 and 255.
		assertTrue(left > 60 && left < 195 && right > 60 && right < 195);
		assertTrue(Color.red(blurred.getPixel(0, 20)) < Color.red(blurred.getPixel(59, 20)));
		// The source pixel is still black, so blur returns a new bitmap and leaves its input
		// unchanged.
		assertEquals(Color.BLACK, source.getPixel(29, 20));
	}
}
