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
 * Home icon of the action bar that morphs from three bars (progress 0, "open the drawer") into a
 * back arrow (progress 1). The arrow points to the start side, so it is mirrored for right-to-left
 * layouts. Sizes are in dp.
 */
public abstract class DrawerIndicator extends Drawable {

	private static final float SIZE_DP = 24F;
	private static final float BAR_LENGTH_DP = 18F;
	private static final float BAR_THICKNESS_DP = 2F;
	private static final float BAR_GAP_DP = 3F;
	private static final float ARROW_HEAD_DP = 8F;
	private static final float ARROW_SHAFT_DP = 16F;
	private static final int COLOR = 0xFFFFFFFF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final int size;
	private final float barLength;
	private final float barOffset;
	private final float arrowHead;
	private final float arrowShaft;
	private float progress;

	public DrawerIndicator(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		size = (int) (SIZE_DP * density);
		barLength = BAR_LENGTH_DP * density;
		barOffset = (BAR_GAP_DP + BAR_THICKNESS_DP) * density;
		arrowHead = ARROW_HEAD_DP * density;
		arrowShaft = ARROW_SHAFT_DP * density;
		paint.setColor(COLOR);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(BAR_THICKNESS_DP * density);
		paint.setStrokeCap(Paint.Cap.SQUARE);
	}

	/**
	 * Whether the layout runs right to left, which mirrors the arrow.
	 */
	public abstract boolean isLayoutRtl();

	/**
	 * @param progress
	 *            0 shows the three bars, 1 the arrow; values between blend the two.
	 */
	public void setProgress(float progress) {
		this.progress = Math.max(0F, Math.min(progress, 1F));
		invalidateSelf();
	}

	private static float lerp(float from, float to, float fraction) {
		return from + (to - from) * fraction;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float half = barLength / 2F;
		float tip = -arrowShaft / 2F;
		// The arrow head's arms leave the tip at 45 degrees.
		float arm = arrowHead * 0.70710677F;
		path.rewind();
		// Top and bottom bars turn into the two arms of the head; the middle bar becomes the shaft.
		path.moveTo(lerp(-half, tip, progress), lerp(-barOffset, 0F, progress));
		path.lineTo(lerp(half, tip + arm, progress), lerp(-barOffset, -arm, progress));
		path.moveTo(lerp(-half, tip, progress), 0F);
		path.lineTo(lerp(half, -tip, progress), 0F);
		path.moveTo(lerp(-half, tip, progress), lerp(barOffset, 0F, progress));
		path.lineTo(lerp(half, tip + arm, progress), lerp(barOffset, arm, progress));
		canvas.save();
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
		return PixelFormat.TRANSLUCENT;
	}
}
