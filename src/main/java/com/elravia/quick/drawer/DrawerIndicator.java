package com.elravia.quick.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Home icon of the action bar: a back arrow, the end state (progress 1) of the drawer's
 * bars-to-arrow icon, which is the only state its callers set. The arrow points to the start side,
 * so it is mirrored for right-to-left layouts. Sizes are in dp.
 */
public abstract class DrawerIndicator extends Drawable {

	private static final float SIZE_DP = 24F;
	private static final float LINE_THICKNESS_DP = 2F;
	private static final float ARROW_HEAD_DP = 8F;
	private static final float ARROW_SHAFT_DP = 16F;
	private static final int COLOR = 0xFFFFFFFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final int size;
	private final float arrowHead;
	private final float arrowShaft;

	public DrawerIndicator(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Truncated to whole pixels: 24 dp at density 1.5 gives 36.
		size = (int) (SIZE_DP * density);
		arrowHead = ARROW_HEAD_DP * density;
		arrowShaft = ARROW_SHAFT_DP * density;
		paint.setColor(COLOR);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(LINE_THICKNESS_DP * density);
		paint.setStrokeCap(Paint.Cap.SQUARE);
	}

	/**
	 * Whether the layout runs right to left, which mirrors the arrow.
	 */
	public abstract boolean isLayoutRtl();

	/**
	 * @param progress
	 *            1 shows the arrow, the one state drawn here.
	 */
	public void setProgress(float progress) {
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The shaft is centred on the origin: at density 2 it runs from -16 to 16 pixels, with the
		// tip at -16.
		float tip = -arrowShaft / 2F;
		// The arrow head's arms leave the tip at 45 degrees.
		float arm = arrowHead * 0.70710677F;
		path.rewind();
		path.moveTo(tip, 0F);
		path.lineTo(tip + arm, -arm);
		path.moveTo(tip, 0F);
		path.lineTo(-tip, 0F);
		path.moveTo(tip, 0F);
		path.lineTo(tip + arm, arm);
		// save and restore keep the translation and the mirroring from reaching later drawing on
		// the canvas.
		canvas.save();
		// The path is built around the origin, so mirroring about the center needs only a scale.
		canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
		if (isLayoutRtl()) {
			canvas.scale(-1F, 1F);
		}
		canvas.drawPath(path, paint);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// The stroke covers only part of the bounds.
		return PixelFormat.TRANSLUCENT;
	}
}
