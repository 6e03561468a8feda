package com.elravia.quick.gui.colorpicker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A white plate with rounded corners and a grey rim, drawn behind a colour swatch so that a
 * translucent colour shows against a known background.
 */
public class RoundedBackgroundDrawable extends Drawable {

	private static final int FILL_COLOR = 0xFFFFFFFF;
	private static final int RIM_COLOR = 0xFF888888;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final int radius;

	public RoundedBackgroundDrawable(int radius) {
		this.radius = radius;
	}

	@Override
	public void draw(Canvas canvas) {
		rect.set(getBounds());
		// Half a pixel in keeps the rim inside the bounds, so its edge is not clipped.
		rect.inset(0.5F, 0.5F);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(FILL_COLOR);
		// Fill first, then the rim on top, so the fill does not cover the rim.
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(RIM_COLOR);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	/**
	 * Alpha and colour filters are ignored, so the plate is always drawn as is.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		// Translucent because the rounded corners leave parts of the bounds undrawn.
		return PixelFormat.TRANSLUCENT;
	}
}
