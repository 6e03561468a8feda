package com.elravia.quick.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture in plain Java: three box blurs in a row, each across then down, come close to a
 * Gaussian blur.
 */
public final class BitmapBlur {

	// Half the width of the box, in pixels.
	private static final int RADIUS = 20;
	private static final int PASSES = 3;

	private BitmapBlur() {
	}

	/**
	 * Returns a new blurred bitmap of the same size; the source is left as it is. The context is
	 * not needed by this plain Java blur.
	 */
	public static Bitmap blur(Context context, Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		// Two arrays the size of the picture; a 1080 × 1920 bitmap needs about 8 MB for each.
		int[] pixels = new int[width * height];
		int[] buffer = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int pass = 0; pass < PASSES; pass++) {
			// Each call blurs the rows and writes them as columns, so two calls blur both ways and
			// bring the picture back upright.
			blurRows(pixels, buffer, width, height);
			blurRows(buffer, pixels, height, width);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	// Averages each pixel with RADIUS neighbours on either side of its row, the edge pixels
	// standing in for those beyond the edge, and writes the result transposed.
	private static void blurRows(int[] in, int[] out, int width, int height) {
		// RADIUS 20 gives a 41-pixel box; a channel sum is at most 41 × 255 = 10455, well within
		// an int.
		int window = RADIUS * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int pixel = in[row + Math.max(0, Math.min(i, width - 1))];
				// >>> keeps alpha between 0 and 255; >> would carry the sign bit into it.
				a += pixel >>> 24;
				r += (pixel >> 16) & 0xFF;
				g += (pixel >> 8) & 0xFF;
				b += pixel & 0xFF;
			}
			for (int x = 0; x < width; x++) {
				out[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8)
						| (b / window);
				// Slides the box one pixel: adds the pixel entering at x + 21 and drops the one
				// leaving at x − 20, both held inside the row.
				int added = in[row + Math.min(x + RADIUS + 1, width - 1)];
				int removed = in[row + Math.max(x - RADIUS, 0)];
				a += (added >>> 24) - (removed >>> 24);
				r += ((added >> 16) & 0xFF) - ((removed >> 16) & 0xFF);
				g += ((added >> 8) & 0xFF) - ((removed >> 8) & 0xFF);
				b += (added & 0xFF) - (removed & 0xFF);
			}
		}
	}
}
