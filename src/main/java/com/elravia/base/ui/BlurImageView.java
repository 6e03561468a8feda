package com.elravia.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Background image of a panel, filled with a blurred picture. Unless the layout gives a scale
 * type, the picture is cropped to cover the whole view.
 */
public class BlurImageView extends ImageView {

	private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

	public BlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs.getAttributeValue(ANDROID_NAMESPACE, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

}
