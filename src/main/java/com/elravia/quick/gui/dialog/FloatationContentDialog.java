/*
 * Lets the user choose one of five options for the floatation content, keeping the chosen index in
 * default shared preferences and QuickConfig.floatationContent. The constructor inflates the
 * layout and loads the saved index (default 0). setupViews then wires rows and radio buttons to
 * onClick and checks the matching button. onClick maps both a row and its button to that button's
 * id, and selectOption moves the check and persists the index.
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
import android.widget.RelativeLayout;

import com.elravia.quick.R;
import com.elravia.quick.QuickConfig;

public final class FloatationContentDialog extends Dialog implements
		OnClickListener {

	/**
	 * The index saved is the button's position here: speed 0, ram 1, ram amount 2, cpu utilization
	 * 3, cpu load 4.
	 */
	private int[] toggleIds = new int[]{R.id.speedToggleButton, R.id.ramToggleButton,
			R.id.ramAmountToggleButton, R.id.cpuUtilizationToggleButton, R.id.cpuLoadToggleButton};

	private int[] layoutIds = new int[]{R.id.speedRelativeLayout, R.id.ramRelativeLayout,
			R.id.ramAmountRelativeLayout, R.id.cpuUtilizationRelativeLayout, R.id.cpuLoadRelativeLayout};
	
	/**
	 * Field initializers run after the super constructor, so getContext() is valid at this point.
	 */
	private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

	public FloatationContentDialog(Context context) {
		super(context, R.style.DimDialog);
		this.setContentView(R.layout.floatationcontentlayout);
		this.getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
		this.findViewById(R.id.floatationCloseImage).setOnClickListener(this);
		this.setCanceledOnTouchOutside(true);
		// Read before setupViews, which uses it to decide which button starts checked.
		QuickConfig.floatationContent = preferences.getInt(QuickConfig.KEY_FLOATATION_CONTENT, 0);
		setupViews();
	}

	private void setupViews(){
		// Rows sit at the same positions as their buttons, but only toggleIds decides the saved
		// index; rows only need the listener.
		for(int i = 0, size = layoutIds.length; i<size; i++){
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(layoutIds[i]);
			relativeLayout.setOnClickListener(this);
		}
		
		for(int i = 0, size = toggleIds.length; i<size ;i++){
			RadioButton radioButton = (RadioButton) this.findViewById(toggleIds[i]);
			radioButton.setOnClickListener(this);
			// A saved value outside 0 to 4 leaves every button unchecked.
			if(QuickConfig.floatationContent == i){
				radioButton.setChecked(true);
			}else{
				radioButton.setChecked(false);
			}
		}
	}
	
	/**
	 * Checks the button matching checkedId, unchecks the others and commits its index; for example
	 * the cpu utilization id matches at i=3, so 3 is written.
	 */
	private void selectOption(int checkedId){
		for(int i = 0, size = toggleIds.length; i< size; i++){
			RadioButton ra = (RadioButton) this.findViewById(toggleIds[i]);
			if(checkedId == toggleIds[i]){
				ra.setChecked(true);
				Editor editor = preferences.edit();
				editor.putInt(QuickConfig.KEY_FLOATATION_CONTENT, i);
				editor.commit();
				QuickConfig.floatationContent = i;
			}else{
				ra.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.floatationCloseImage:
			this.dismiss();
			break;
		case R.id.speedRelativeLayout:
		case R.id.speedToggleButton:
			selectOption(R.id.speedToggleButton);
			break;
		case R.id.ramRelativeLayout:
		case R.id.ramToggleButton:
			selectOption(R.id.ramToggleButton);
			break;
		case R.id.ramAmountRelativeLayout:
		case R.id.ramAmountToggleButton:
			selectOption(R.id.ramAmountToggleButton);
			break;
		case R.id.cpuUtilizationRelativeLayout:
		case R.id.cpuUtilizationToggleButton:
			selectOption(R.id.cpuUtilizationToggleButton);
			break;
		case R.id.cpuLoadRelativeLayout:
		case R.id.cpuLoadToggleButton:
			selectOption(R.id.cpuLoadToggleButton);
			break;
		}
	}
}
