package com.elravia.quick.gui.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A palette of colour swatches, built in code. A tap on a swatch hands its colour to the listener,
 * with the slot number given to the constructor, and closes the dialog. The picked colour keeps
 * the alpha of the colour the dialog was opened with, so a translucent background stays
 * translucent.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener {

	/**
	 * RGB only, without alpha; initView adds the starting colour's alpha. Sixteen entries in rows
	 * of COLUMNS make four rows of four.
	 */
	private static final int[] PALETTE = {
			0x000000, 0x424242, 0x9E9E9E, 0xFFFFFF,
			0xF44336, 0xE91E63, 0x9C27B0, 0x3F51B5,
			0x2196F3, 0x00BCD4, 0x009688, 0x4CAF50,
			0x8BC34A, 0xFFEB3B, 0xFF9800, 0x795548 };
	private static final int COLUMNS = 4;
	private static final float SWATCH_DP = 48F;
	private static final float MARGIN_DP = 6F;
	private static final int SELECTED_RIM_COLOR = 0xFF33B5E5;
	private static final int RIM_COLOR = 0xFF888888;

	private final int color;
	private final int which;
	private ColorPickListener listener;

	public ColorPickerDialog(Context context, int color, int which) {
		super(context);
		this.color = color;
		this.which = which;
	}

	public void setListener(ColorPickListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the rows of swatches; the one matching the current colour gets a blue rim.
	 */
	public void initView() {
		// Must come before setContentView below, or the window refuses the feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = getContext().getResources().getDisplayMetrics().density;
		int swatchSize = (int) (SWATCH_DP * density);
		int margin = (int) (MARGIN_DP * density);
		// A fully transparent starting colour gives opaque swatches, so none is invisible.
		// Otherwise the alpha is kept: 0x80FF0000 gives 0x80.
		int alpha = color >>> 24 == 0 ? 0xFF : color >>> 24;

		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(margin, margin, margin, margin);
		LinearLayout row = null;
		for (int i = 0; i < PALETTE.length; i++) {
			// Starts a new row every COLUMNS swatches. Because i starts at 0, row is set before
			// its first use.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				root.addView(row);
			}
			// Example: alpha 0x80 with 0x2196F3 gives 0x802196F3.
			int swatchColor = (alpha << 24) | PALETTE[i];
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(swatchColor);
			drawable.setCornerRadius(margin);
			drawable.setStroke((int) (2 * density),
					(color & 0xFFFFFF) == PALETTE[i] ? SELECTED_RIM_COLOR : RIM_COLOR);
			View swatch = new View(getContext());
			swatch.setBackgroundDrawable(drawable);
			// onClick reads the colour, with alpha, back from this tag.
			swatch.setTag(Integer.valueOf(swatchColor));
			swatch.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatchSize, swatchSize);
			params.setMargins(margin, margin, margin, margin);
			row.addView(swatch, params);
		}
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		// With no listener the dialog still closes, and the pick is dropped.
		if (listener != null) {
			listener.onColorSelected(which, ((Integer) v.getTag()).intValue());
		}
		dismiss();
	}
}
