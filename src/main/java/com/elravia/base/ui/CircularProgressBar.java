package com.elravia.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate progress ring: an arc that turns round while the view is shown.
 */
public class CircularProgressBar extends View {

	private static final float STROKE_DP = 3F;
	private static final float SIZE_DP = 48F;
	private static final int COLOR = 0xFF33B5E5;
	// One full turn takes this many milliseconds.
	private static final int TURN_DURATION = 1000;
	private static final float SWEEP_ANGLE = 270F;
	// About sixty frames a second.
	private static final long FRAME_DELAY = 16L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		paint.setColor(COLOR);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(STROKE_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = paint.getStrokeWidth() / 2F;
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		float left = getPaddingLeft() + (width - size) / 2F;
		float top = getPaddingTop() + (height - size) / 2F;
		arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
		// The start angle follows the clock, so the ring turns at the same speed at any frame rate.
		float startAngle = 360F * (SystemClock.uptimeMillis() % TURN_DURATION) / TURN_DURATION;
		canvas.drawArc(arcBounds, startAngle, SWEEP_ANGLE, false, paint);
		// Each frame asks for the next one; a view that is not shown is not drawn, so it stops.
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(FRAME_DELAY);
		}
	}
}
