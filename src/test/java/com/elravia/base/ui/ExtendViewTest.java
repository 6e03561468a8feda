package com.elravia.base.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtendViewTest {

	/**
	 * An editable view with no background must still paint its outline. Column 1 at mid-height
	 * lies on the left edge, so finding an opaque outline colour there shows the outline was
	 * drawn.
	 */
	@Test
	public void editableViewWithoutBackgroundDrawsItsOutline() {
		Context context = RuntimeEnvironment.getApplication();
		ExtendView view = new ExtendView(context);
		view.setEditable(true);
		FrameLayout window = new FrameLayout(context);
		window.addView(view);
		window.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 100, 100);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));

		assertEquals(0xFF33B5E5, bitmap.getPixel(1, 50));
	}
}
