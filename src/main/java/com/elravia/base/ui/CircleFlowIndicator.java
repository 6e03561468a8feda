package com.elravia.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one for each screen of a view switcher, with the dot of the current screen
 * filled. Sizes are in dp.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final float RADIUS_DP = 4F;
	private static final float SPACING_DP = 14F;
	private static final int ACTIVE_COLOR = 0xFF33B5E5;
	private static final int INACTIVE_COLOR = 0xFFAAAAAA;

	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float spacing;
	private int count;
	private int currentPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		radius = RADIUS_DP * density;
		spacing = SPACING_DP * density;
		activePaint.setColor(ACTIVE_COLOR);
		inactivePaint.setColor(INACTIVE_COLOR);
		inactivePaint.setStyle(Paint.Style.STROKE);
		inactivePaint.setStrokeWidth(density);
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	/**
	 * The dots step from screen to screen, so the width of a screen does not change where they
	 * are drawn.
	 */
	@Override
	public void setFlowWidth(int width) {
	}

	@Override
	public void onSwitched(int position) {
		currentPosition = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (count * spacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) spacing + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The row is centred in the view; each dot sits in the middle of its own spacing cell.
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - count * spacing) / 2F;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2F;
		for (int i = 0; i < count; i++) {
			float centerX = left + spacing * i + spacing / 2F;
			canvas.drawCircle(centerX, centerY, radius, i == currentPosition ? activePaint : inactivePaint);
		}
	}
}
