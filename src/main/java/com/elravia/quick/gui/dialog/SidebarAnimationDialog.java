/*
 * Lets the user pick one of seven sidebar animations and stores the choice. Each option has a row
 * layout and a radio button, and a click on either goes to selectAnimation. selectAnimation checks
 * the matching button and unchecks the others. It saves that button's position in toggleButtonIds
 * both in the static AppSettings.animationIndex and in default shared preferences under
 * AppSettings.animationKey. loadSavedAnimation reads that index back when the dialog is built, so
 * the checks show the saved choice.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import com.elravia.quick.AppSettings;
import com.elravia.quick.R;

public final class SidebarAnimationDialog extends Dialog implements View.OnClickListener {

	private RadioButton cardButton,slideButton,shakeButton,zoomButton,waveButton, slideTopButton,
	disableButton;

	private SharedPreferences preferences;

	/**
	 * Array order is the stored index: slide 0, card 1, shake 2, zoom 3, wave 4, slide-top 5,
	 * disable 6. Reordering this array changes what saved values mean.
	 */
	private int[] toggleButtonIds = new int[] {

			R.id.slideToggleButton, R.id.cardToggleButton, R.id.shakeToggleButton, R.id.zoomToggleButton,
			R.id.waveToggleButton, R.id.slideTopToggleButton, R.id.disableToggleButton
	};

	public SidebarAnimationDialog(Context context) {
		super(context, R.style.DimDialog);
		setContentView(R.layout.sidebaranimationlayout);
		findViewById(R.id.floatationCloseImage).setOnClickListener(this);
		preferences = PreferenceManager.getDefaultSharedPreferences (getContext ());
		setCanceledOnTouchOutside(true);
		getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
		cardButton = (RadioButton)findViewById(R.id.cardToggleButton);
		slideButton = (RadioButton)findViewById(R.id.slideToggleButton);
		shakeButton = (RadioButton)findViewById(R.id.shakeToggleButton);
		zoomButton = (RadioButton)findViewById(R.id.zoomToggleButton);
		waveButton = (RadioButton)findViewById(R.id.waveToggleButton);
		slideTopButton = (RadioButton)findViewById(R.id.slideTopToggleButton);
		disableButton = (RadioButton)findViewById(R.id.disableToggleButton);

		findViewById(R.id.cardRelativeLayout).setOnClickListener(this);
		findViewById(R.id.slideRelativeLayout).setOnClickListener(this);
		findViewById(R.id.disableRelativeLayout).setOnClickListener(this);
		findViewById(R.id.shakeRelativeLayout).setOnClickListener(this);
		findViewById(R.id.zoomRelativeLayout).setOnClickListener(this);
		findViewById(R.id.waveRelativeLayout).setOnClickListener(this);
		findViewById(R.id.slideTopRelativeLayout).setOnClickListener(this);

		slideButton.setOnClickListener(this);
		cardButton.setOnClickListener(this);
		shakeButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
		waveButton.setOnClickListener(this);
		slideTopButton.setOnClickListener(this);
		disableButton.setOnClickListener(this);

		loadSavedAnimation();
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.cardToggleButton) {
			selectAnimation(R.id.cardToggleButton);
		} else if (v.getId() == R.id.cardRelativeLayout) {
			// Flipping the button here has no lasting effect, because selectAnimation then sets it
			// checked. An unchecked card button ends checked, and so does a checked one.
			cardButton.setChecked(!cardButton.isChecked()?true:false);
			selectAnimation(R.id.cardToggleButton);
		} else if (v.getId() == R.id.slideRelativeLayout) {
			slideButton.setChecked(!slideButton.isChecked()?true:false);
			selectAnimation(R.id.slideToggleButton);
		} else if (v.getId() == R.id.slideToggleButton) {
			selectAnimation(R.id.slideToggleButton);
		} else if (v.getId() == R.id.shakeRelativeLayout) {
			shakeButton.setChecked(!shakeButton.isChecked()?true:false);
			selectAnimation(R.id.shakeToggleButton);
		} else if (v.getId() == R.id.shakeToggleButton) {
			selectAnimation(R.id.shakeToggleButton);
		} else if (v.getId() == R.id.zoomRelativeLayout) {
			zoomButton.setChecked(!zoomButton.isChecked()?true:false);
			selectAnimation(R.id.zoomToggleButton);
		} else if (v.getId() == R.id.zoomToggleButton) {
			selectAnimation(R.id.zoomToggleButton);
		} else if (v.getId() == R.id.slideTopRelativeLayout) {
			slideTopButton.setChecked(!slideTopButton.isChecked()?true:false);
			selectAnimation(R.id.slideTopToggleButton);
		} else if (v.getId() == R.id.slideTopToggleButton) {
			selectAnimation(R.id.slideTopToggleButton);
		} else if (v.getId() == R.id.waveRelativeLayout) {
			waveButton.setChecked(!waveButton.isChecked()?true:false);
			selectAnimation(R.id.waveToggleButton);
		} else if (v.getId() == R.id.waveToggleButton) {
			selectAnimation(R.id.waveToggleButton);
		} else if (v.getId() == R.id.disableRelativeLayout) {
			disableButton.setChecked(!disableButton.isChecked()?true:false);
			selectAnimation(R.id.disableToggleButton);
		} else if (v.getId() == R.id.disableToggleButton) {
			selectAnimation(R.id.disableToggleButton);
		} else if (v.getId() == R.id.floatationCloseImage) {
			dismiss();
		}
	}

	/**
	 * Example: the id cardToggleButton matches index 1, so that button is checked, animationIndex
	 * becomes 1 and 1 is put under the key. An id not in the array unchecks every button and
	 * stores nothing.
	 */
	private void selectAnimation(final int id) {
		final SharedPreferences.Editor edit = preferences.edit();

		for (int i = 0; i < toggleButtonIds.length; i++) {
			if (id == toggleButtonIds[i]) {
				((RadioButton)findViewById(toggleButtonIds[i])).setChecked(true);
				// This is shared static state: any code reading AppSettings.animationIndex sees
				// the new value at once, before the commit below.
				AppSettings.animationIndex = i;
				edit.putInt (AppSettings.animationKey, AppSettings.animationIndex);

			} else {
				((RadioButton)findViewById(toggleButtonIds[i])).setChecked(false);
			}
		}
		// One synchronous commit after the loop writes the chosen index.
		edit.commit();
	}

	private void loadSavedAnimation() {

		// With nothing saved, the index defaults to 0, the slide button, and the static field is
		// refreshed each time the dialog is built. A saved index outside 0 to 6 leaves every
		// button unchecked.
		AppSettings.animationIndex = preferences.getInt (AppSettings.animationKey, 0);
		for (int i = 0; i < toggleButtonIds.length; i++) {
			if (AppSettings.animationIndex == i) {
				((RadioButton)findViewById(toggleButtonIds[i])).setChecked(true);
			} else {
				((RadioButton)findViewById(toggleButtonIds[i])).setChecked(false);
			}
		}
	}
}
