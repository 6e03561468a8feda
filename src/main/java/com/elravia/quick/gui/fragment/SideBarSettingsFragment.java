package com.elravia.quick.gui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.base.ui.widgets.DiscreteSeekBar.OnProgressChangeListener;
import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.gui.ShortcutActivity;
import com.elravia.quick.gui.colorpicker.ColorPickListener;
import com.elravia.quick.gui.colorpicker.ColorPickerDialog;
import com.elravia.quick.gui.dialog.SidebarAnimationDialog;
import com.elravia.quick.image2.QuickUtil;

/**
 * Settings screen for the side bar: the side of the strip, list or flow, the bar's width, the
 * strip's width (sensitivity), the bar and edge colours, the animation, the apps that hide it and,
 * from the menu, new shortcuts. Each change is saved and sent to the running SideBarService.
 */
public class SideBarSettingsFragment extends Fragment implements OnClickListener,
		OnProgressChangeListener, ColorPickListener, RadioGroup.OnCheckedChangeListener {
	private SharedPreferences preferences;
	private DiscreteSeekBar widthSeekBar;
	private DiscreteSeekBar sensitivitySeekBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sidebarsettingslayout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.the_side_bar_settings);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		// Copies the stored values into the shared AppSettings fields each time the screen opens;
		// the defaults are left side, list style, width 150 and strip 50.
		AppSettings.barSide = preferences.getInt("BarSide", 0);
		AppSettings.barSideType = preferences.getInt("BarSideType", 0);
		AppSettings.sideBarWidth = preferences.getInt("SideBarWidth", 150);
		AppSettings.sideBarTouchWidth = preferences.getInt("SideBarTouchWidth", 50);

		RadioGroup sideGroup = (RadioGroup) getActivity().findViewById(R.id.sideRadioGroup);
		sideGroup.check(AppSettings.barSide == 0 ? R.id.leftRadioButton : R.id.rightRadioButton);
		sideGroup.setOnCheckedChangeListener(this);
		RadioGroup styleGroup = (RadioGroup) getActivity().findViewById(R.id.styleRadioGroup);
		styleGroup.check(AppSettings.barSideType == 0 ? R.id.listRadioButton : R.id.flowRadioButton);
		styleGroup.setOnCheckedChangeListener(this);

		// The bar's width runs from 100 to 300, two units a step; the strip's from 10 to 60
		// (QuickUtil.narrowRange).
		widthSeekBar = (DiscreteSeekBar) getActivity().findViewById(R.id.widthSeekBar);
		widthSeekBar.setMax(100);
		// Width to progress: (150 - 100) / 2 = 25. An odd stored width loses a unit, so 151 also
		// shows 25 and is saved back as 150.
		widthSeekBar.setProgress((AppSettings.sideBarWidth - 100) / 2);
		widthSeekBar.setOnProgressChangeListener(this);
		sensitivitySeekBar = (DiscreteSeekBar) getActivity().findViewById(R.id.sensitivitySeekBar);
		sensitivitySeekBar.setMax(100);
		// Strip to progress: (50 - 10) * 2 = 80, so a strip of 10 to 60 fills the progress range 0
		// to 100.
		sensitivitySeekBar.setProgress((AppSettings.sideBarTouchWidth - 10) * 2);
		sensitivitySeekBar.setOnProgressChangeListener(this);

		getActivity().findViewById(R.id.sideBarColorLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.sensitivityColorLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.animationLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.appsFilterLayout).setOnClickListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.addmenulayout, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_add) {
			Intent intent = new Intent(getActivity().getBaseContext(), ShortcutActivity.class);
			// SortQuickAppFragment passes type 1 with a slot index; this screen passes type 0 and
			// no slot.
			intent.putExtra("type", 0);
			startActivityForResult(intent, 1008);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.sideBarColorLayout) {
			// With nothing stored, the bar colour starts from 0xCC000000 and the edge colour from
			// 0. onColorSelected takes which 0 as the bar colour and anything else as the edge
			// colour.
			showColorPicker(preferences.getInt("SideBarColor", 0xCC000000), 0);
		} else if (viewId == R.id.sensitivityColorLayout) {
			showColorPicker(preferences.getInt("SensitivityColor", 0), 1);
		} else if (viewId == R.id.animationLayout) {
			new SidebarAnimationDialog(getActivity()).show();
		} else if (viewId == R.id.appsFilterLayout) {
			((QuickActivity) getActivity()).showFragment(new AppsFilterFragment());
		}
	}

	private void showColorPicker(int color, int which) {
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getActivity(), color, which);
		colorPickerDialog.setListener(this);
		colorPickerDialog.initView();
		colorPickerDialog.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any group other than the side group is taken as the style group; both store 0 or 1.
		if (group.getId() == R.id.sideRadioGroup) {
			AppSettings.barSide = checkedId == R.id.leftRadioButton ? 0 : 1;
			save("BarSide", AppSettings.barSide);
		} else {
			AppSettings.barSideType = checkedId == R.id.listRadioButton ? 0 : 1;
			save("BarSideType", AppSettings.barSideType);
		}
	}

	@Override
	public final void onColorSelected(int which, int color) {
		if (which == 0) {
			AppSettings.sideBarColor = color;
			save("SideBarColor", color);
		} else {
			AppSettings.sensitivityColor = color;
			save("SensitivityColor", color);
		}
	}

	@Override
	public void onStartProgressTouch(DiscreteSeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
	}

	@Override
	public void onStopProgressTouch(DiscreteSeekBar seekBar) {
		if (seekBar.getId() == R.id.widthSeekBar) {
			// Progress 0 to 100 gives widths 100 to 300; for example 25 gives 150.
			AppSettings.sideBarWidth = 100 + seekBar.getProgress() * 2;
			save("SideBarWidth", AppSettings.sideBarWidth);
		} else {
			// Any seek bar other than the width bar is taken as the strip.
			AppSettings.sideBarTouchWidth = QuickUtil.narrowRange(seekBar.getProgress());
			save("SideBarTouchWidth", AppSettings.sideBarTouchWidth);
		}
	}

	/** Stores the value and tells the running side bar to lay itself out again. */
	private void save(String key, int value) {
		Editor editor = preferences.edit();
		editor.putInt(key, value);
		// commit writes before it returns, so the value is stored by the time the broadcast goes
		// out.
		editor.commit();
		getActivity().sendBroadcast(new Intent("action.onequick.show.updatesidebar.window"));
	}
}
