/*
 * Lets the user choose one of six floatation animations and saves its index to default shared
 * preferences and QuickConfig.floatationAnimation. The constructor loads the saved index (default
 * 0), shows the dialog as a system alert window and inflates the layout. setupViews then wires
 * each row and radio button to onClick and checks the saved option. onClick maps a row and its
 * button to the same toggle id, and selectAnimation updates the checks and persists the index.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.elravia.quick.R;
import com.elravia.quick.QuickConfig;

public final class FloatationAnimationDialog extends Dialog implements OnClickListener{

	/**
	 * The array position is the saved value: scale 0, slide left 1, slide right 2, slide top 3,
	 * fade center 4, none 5.
	 */
	private int[] toggleIds = new int[]{R.id.scaleToggleButton, R.id.slideLeftToggleButton,
			R.id.slideRightToggleButton, R.id.slideTopToggleButton, R.id.fadeCenterToggleButton,
			R.id.noneToggleButton};

	private int[] layoutIds = new int[]{R.id.scaleRelativeLayout, R.id.slideLeftRelativeLayout,
			R.id.slideRightRelativeLayout, R.id.slideTopRelativeLayout, R.id.fadeCenterRelativeLayout,
			R.id.noneRelativeLayout};
	
	/**
	 * This initializer runs right after the super constructor returns, so getContext() is already
	 * set here.
	 */
	private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

	public FloatationAnimationDialog(Context context) {
		super(context, R.style.DimDialog);
		// Must be loaded before setupViews, which compares each button's index against this field.
		QuickConfig.floatationAnimation = preferences.getInt(QuickConfig.KEY_FLOATATION_ANIMATION, 0);
		// TYPE_SYSTEM_ALERT lets the dialog appear above other apps and needs the system alert
		// window permission.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
		this.setContentView(R.layout.floatationanimationlayout);
		this.findViewById(R.id.floatationCloseImage).setOnClickListener(this);
		this.setCanceledOnTouchOutside(true);
		setupViews();
	}
	
	private void setupViews(){
		for(int i=0,size=layoutIds.length; i<size; i++){
			RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(layoutIds[i]);
			relativeLayout.setOnClickListener(this);
		}
		
		for(int i=0,size=toggleIds.length; i<size; i++){
			RadioButton radioButton = (RadioButton) this.findViewById(toggleIds[i]);
			radioButton.setOnClickListener(this);
			// A saved value outside 0 to 5 leaves every button unchecked.
			if(QuickConfig.floatationAnimation == i){
				radioButton.setChecked(true);
			}else{
				radioButton.setChecked(false);
			}
		}
	}
	
	/**
	 * Only the matching position is committed; for example the slide right id matches at i=2, so 2
	 * is written and copied to QuickConfig.
	 */
	private void selectAnimation(int checkedId){
		for(int i=0,size=toggleIds.length; i<size; i++){
			RadioButton ra = (RadioButton) this.findViewById(toggleIds[i]);
			if(checkedId == toggleIds[i]){
				ra.setChecked(true);
				Editor editor = preferences.edit();
				editor.putInt(QuickConfig.KEY_FLOATATION_ANIMATION, i);
				editor.commit();
				QuickConfig.floatationAnimation = i;
			}else{
				ra.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// These case labels work only while the R.id values are compile-time constants.
		switch (v.getId()) {
		case R.id.floatationCloseImage:
			dismiss();
			break;
		case R.id.scaleRelativeLayout:
		case R.id.scaleToggleButton:
			selectAnimation(R.id.scaleToggleButton);
			break;
		case R.id.slideLeftRelativeLayout:
		case R.id.slideLeftToggleButton:
			selectAnimation(R.id.slideLeftToggleButton);
			break;
		case R.id.slideRightRelativeLayout:
		case R.id.slideRightToggleButton:
			selectAnimation(R.id.slideRightToggleButton);
			break;
		case R.id.slideTopRelativeLayout:
		case R.id.slideTopToggleButton:
			selectAnimation(R.id.slideTopToggleButton);
			break;
		case R.id.fadeCenterRelativeLayout:
		case R.id.fadeCenterToggleButton:
			selectAnimation(R.id.fadeCenterToggleButton);
			break;
		case R.id.noneRelativeLayout:
		case R.id.noneToggleButton:
			selectAnimation(R.id.noneToggleButton);
			break;
		}
	}
}
