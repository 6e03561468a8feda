package com.elravia.base.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextToggleButtonTest {

	@Test
	public void clickFlipsStateBeforeListenerRuns() {
		final TextToggleButton button = new TextToggleButton(RuntimeEnvironment.getApplication());
		final List<Boolean> seen = new ArrayList<Boolean>();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seen.add(button.isChecked());
			}
		});

		button.performClick();
		button.performClick();

		assertEquals("[true, false]", seen.toString());
	}
}
