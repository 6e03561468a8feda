/*
 * Lets the user choose whether the floatation window is desktop-only (0) or always on top (1),
 * saving the index to default shared preferences and QuickConfig.floatationWindowType. The
 * constructor inflates the layout, gets the preferences and calls setupViews, which loads the
 * saved value (default 1) and checks the matching button. Both choices pass through
 * selectWindowType, which also reports the value to EventManager. Only the always-on-top choice
 * also sends a broadcast asking for the floatation window to be shown.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.app.event.EventManager;
import com.elravia.quick.R;
import com.elravia.quick.QuickConfig;

public final class FloatationWindowSettingDialog extends Dialog implements OnClickListener {

	private SharedPreferences preferences;
	
	private int[] toggleIds = new int[]{R.id.desktopToggleButton, R.id.alwaysTopToggleButton};

	private int[] layoutIds = new int[]{R.id.desktopRelativeLayout, R.id.alwaysTopRelativeLayout};
	
	public FloatationWindowSettingDialog(Context context) {
		super(context, R.style.DimDialog);
		this.setContentView(R.layout.flotationwindewsettinglayout);
		// Must be assigned before setupViews runs, because setupViews reads from it at once.
		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		this.findViewById(R.id.floatationCloseImage).setOnClickListener(this);
		this.setCanceledOnTouchOutside(true);
		this.getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
		setupViews();
	}

	private void selectWindowType(int checkedId) {
		for(int i=0,size=toggleIds.length; i<size; i++){
			RadioButton ra = (RadioButton) this.findViewById(toggleIds[i]);
			if(checkedId == toggleIds[i]){
				ra.setChecked(true);
				Editor editor = preferences.edit();
				editor.putInt(QuickConfig.KEY_FLOATATION_WINDOW_TYPE, i);
				editor.commit();
				QuickConfig.floatationWindowType = i;
				// Records the new window type under the "EventBatteryWinType" count in
				// EventManager.
				EventManager.getInstance().setCount("EventBatteryWinType", QuickConfig.floatationWindowType);
			}else{
				ra.setChecked(false);
			}
		}
	}

	private void setupViews() {
		// The default here is 1, so with no saved value the always-on-top button starts checked,
		// unlike the other dialogs, which default to 0.
		QuickConfig.floatationWindowType = preferences.getInt(QuickConfig.KEY_FLOATATION_WINDOW_TYPE, 1);
		
		for(int i=0,size=layoutIds.length; i<size; i++){
			RelativeLayout layout = (RelativeLayout) this.findViewById(layoutIds[i]);
			layout.setOnClickListener(this);
		}
		
		for(int i=0,size=toggleIds.length;i<size;i++){
			RadioButton radioButton = (RadioButton) this.findViewById(toggleIds[i]);
			radioButton.setOnClickListener(this);
			if(QuickConfig.floatationWindowType == i){
				radioButton.setChecked(true);
			}else{
				radioButton.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.floatationCloseImage:
			this.dismiss();
			break;
		case R.id.desktopRelativeLayout:
		case R.id.desktopToggleButton:
			selectWindowType(R.id.desktopToggleButton);
			break;
		case R.id.alwaysTopRelativeLayout:
		case R.id.alwaysTopToggleButton:
			selectWindowType(R.id.alwaysTopToggleButton);
			// Sent only after selectWindowType has committed the new type and updated QuickConfig;
			// choosing desktop sends no broadcast.
			getContext().sendBroadcast(new Intent("action.onequick.show.floatation.window"));
			break;
		}
	}
}
