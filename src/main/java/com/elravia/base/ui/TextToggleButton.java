package com.elravia.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Two-state button that shows one word for each state (android:textOn and android:textOff).
 * A tap flips the state before the click listener runs, so isChecked() in onClick is the state
 * the user picked.
 */
public class TextToggleButton extends ToggleButton {

	public TextToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
