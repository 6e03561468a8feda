/*
 * Touch listener for a SliderSettingRow's slider; it stops the parent from intercepting the
 * gesture and returns false so the slider still handles it.
 */
package com.elravia.quick.settingrow;

import android.view.MotionEvent;
import android.view.View;

final class ParentTouchGuard implements View.OnTouchListener {

	final SliderSettingRow settingRow;

	ParentTouchGuard(SliderSettingRow sliderSettingRow) {
		this.settingRow = sliderSettingRow;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent evt) {
		if (settingRow.slider.getParent() != null)
			settingRow.slider.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
