/*
 * Lets the user pick one of four touch effects (center, zoom, wave, disable) and stores the chosen
 * index in default shared preferences and in the static QuickConfig.assistantTouchAnimation. The
 * constructor inflates the layout, makes this dialog the click listener for every row, radio
 * button and the close image, then calls setupViews to check the button for the stored index. Each
 * click goes through onClick to selectEffect, which checks only the chosen button, unchecks the
 * rest and commits the index.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import com.elravia.quick.R;
import com.elravia.quick.QuickConfig;

public final class AssistantTouchAnimationDialog extends Dialog implements OnClickListener {

	private RadioButton centerButton, zoomButton, waveButton, disableButton;
	private SharedPreferences preferences;
	
	/**
	 * A button's position in this array is the integer that gets saved, so reordering it changes
	 * what stored values mean.
	 */
	private int[] toggleIds = new int[]{R.id.centerToggleButton, R.id.zoomToggleButton, R.id.waveToggleButton, R.id.disableToggleButton};

	public AssistantTouchAnimationDialog(Context context) {
		super(context, R.style.DimDialog);
		this.setContentView(R.layout.assistanttouchanimationlayout);
		// findViewById can only find this view because setContentView has already inflated the
		// layout.
		this.findViewById(R.id.floatationCloseImage).setOnClickListener(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		this.setCanceledOnTouchOutside(true);
		this.getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
		centerButton = (RadioButton) this.findViewById(R.id.centerToggleButton);
		zoomButton = (RadioButton) this.findViewById(R.id.zoomToggleButton);
		waveButton = (RadioButton) this.findViewById(R.id.waveToggleButton);
		disableButton = (RadioButton) this.findViewById(R.id.disableToggleButton);
		this.findViewById(R.id.disableRelativeLayout).setOnClickListener(this);
		this.findViewById(R.id.centerRelativeLayout).setOnClickListener(this);
		this.findViewById(R.id.zoomRelativeLayout).setOnClickListener(this);
		this.findViewById(R.id.waveRelativeLayout).setOnClickListener(this);
		centerButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
		waveButton.setOnClickListener(this);
		disableButton.setOnClickListener(this);
		
		//初始化视图控件
		setupViews();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.centerRelativeLayout) {
			// selectEffect then forces this button checked whatever this toggle produced, so a row
			// tap always selects its option.
			centerButton.setChecked(!centerButton.isChecked() ? true : false);
			selectEffect(R.id.centerToggleButton);
		} else if (v.getId() == R.id.centerToggleButton) {
			selectEffect(R.id.centerToggleButton);
		} else if (v.getId() == R.id.zoomRelativeLayout) {
			zoomButton.setChecked(!zoomButton.isChecked() ? true : false);
			selectEffect(R.id.zoomToggleButton);
		} else if (v.getId() == R.id.zoomToggleButton) {
			selectEffect(R.id.zoomToggleButton);
		} else if (v.getId() == R.id.waveRelativeLayout) {
			waveButton.setChecked(!waveButton.isChecked() ? true : false);
			selectEffect(R.id.waveToggleButton);
		} else if (v.getId() == R.id.waveToggleButton) {
			selectEffect(R.id.waveToggleButton);
		} else if (v.getId() == R.id.disableRelativeLayout) {
			disableButton.setChecked(!disableButton.isChecked() ? true : false);
			selectEffect(R.id.disableToggleButton);
		} else if (v.getId() == R.id.disableToggleButton) {
			selectEffect(R.id.disableToggleButton);
		} else if(v.getId() == R.id.floatationCloseImage){
			this.dismiss();
		}
	}

	/**
	 * Walks toggleIds, checks the button whose id matches and unchecks the others, writing the
	 * matching index; for example the zoom id matches at i=1, so 1 is saved. An id that matches
	 * nothing unchecks every button and commits no new value.
	 */
	private void selectEffect(int checkedId) {
		Editor editor = preferences.edit();
		for(int i=0; i<toggleIds.length; i++){
			if(checkedId == toggleIds[i]){
				((RadioButton)this.findViewById(toggleIds[i])).setChecked(true);
				QuickConfig.assistantTouchAnimation = i;
				editor.putInt(QuickConfig.KEY_ASSISTANT_TOUCH_ANIMATION, QuickConfig.assistantTouchAnimation);
			}else{
				((RadioButton)this.findViewById(toggleIds[i])).setChecked(false);
			}
		}
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		editor.commit();
	}

	private void setupViews() {
		// With no saved value the default is 0, so the center button starts checked; a stored
		// value outside 0 to 3 leaves every button unchecked.
		QuickConfig.assistantTouchAnimation = preferences.getInt(QuickConfig.KEY_ASSISTANT_TOUCH_ANIMATION, 0);
		for(int i=0; i<toggleIds.length; i++){
			if(QuickConfig.assistantTouchAnimation == i){
				((RadioButton)this.findViewById(toggleIds[i])).setChecked(true);
			}else{
				((RadioButton)this.findViewById(toggleIds[i])).setChecked(false);
			}
		}
	}
}
