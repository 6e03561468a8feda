/*
 * Hosts the floating window settings. Eight style images each save a theme constant, and other
 * rows open a size and style dialog, an animation dialog, a content dialog or the quick app sort
 * fragment. onActivityCreated loads colour, theme and speed preferences into the shared
 * AppSettings fields and makes this fragment the click listener of every row. onClick then routes
 * each click by view id. applyFloatingTheme commits the chosen theme and starts QuickService with
 * the ExtraFloatingTheme flag, but only when the FloatWindowOn preference is true. It then shows a
 * success toast.
 */
package com.elravia.quick.gui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.FloatationAnimationDialog;
import com.elravia.quick.gui.dialog.FloatationContentDialog;
import com.elravia.quick.gui.dialog.FloatationWindowSettingDialog;
import com.elravia.quick.service.QuickService;

public class FloatWindowSettingsFragment extends Fragment implements
		OnClickListener {
	
	private SharedPreferences preferences;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionBarActivity actionBarActivity = (ActionBarActivity) (getActivity());
		ActionBar actionBar = actionBarActivity.getSupportActionBar();
		actionBar.setTitle(R.string.the_floating_window_settings);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		
		// The defaults 0xFFF3F3F4, theme 0 and speed off apply when nothing has been saved.
		AppSettings.floatingColor = preferences.getInt("FloatingColor", 0xFFF3F3F4);
		AppSettings.floatingTheme = preferences.getInt("FloatingTheme", 0);
		AppSettings.floatSpeed = preferences.getBoolean("FloatSpeed", false);
		
		getActivity().findViewById(R.id.infoSettingsLayout).setOnClickListener(this);
		// From API 21 on, the float settings row is hidden; its listener is still attached below,
		// but a gone view receives no clicks.
		if (Build.VERSION.SDK_INT>=21) {
			getActivity().findViewById(R.id.floatSettingsLayout).setVisibility(View.GONE);
		}
		getActivity().findViewById(R.id.floatSettingsLayout).setOnClickListener(this);
		
		getActivity().findViewById(R.id.sortSettingsLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.animationSettingsLayout).setOnClickListener(this);
		
		// Each of the eight style images maps to one theme constant in onClick.
		getActivity().findViewById(R.id.styleImage1).setOnClickListener(this);
		getActivity().findViewById(R.id.styleImage2).setOnClickListener(this);
		getActivity().findViewById(R.id.styleImage3).setOnClickListener(this);
		getActivity().findViewById(R.id.styleImage4).setOnClickListener(this);
		getActivity().findViewById(R.id.styleImage5).setOnClickListener(this);
		getActivity().findViewById(R.id.styleImage6).setOnClickListener(this);
		getActivity().findViewById(R.id.styleImage7).setOnClickListener(this);
		getActivity().findViewById(R.id.styleImage8).setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.floatwindowsettingslayout, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.floatSettingsLayout) {
			FloatationWindowSettingDialog sizeStyleDialog = new FloatationWindowSettingDialog(
					getActivity());
			// A fresh dialog is built on every click, and the isFinishing check keeps it from
			// being shown over an activity that is closing.
			if (!sizeStyleDialog.isShowing() && !getActivity().isFinishing()) {
				sizeStyleDialog.show();
			}
		} else if (v.getId() == R.id.sortSettingsLayout) {
			if (getActivity() != null) {
				SortQuickAppFragment sortFragment = new SortQuickAppFragment();
				QuickActivity quickActivity = (QuickActivity) getActivity();
				quickActivity.showFragment(sortFragment);
			}
		} else if (v.getId() == R.id.animationSettingsLayout) {
			FloatationAnimationDialog floatationAnimationDialog = new FloatationAnimationDialog(getActivity());
			if (!floatationAnimationDialog.isShowing() && !getActivity().isFinishing()) {
				floatationAnimationDialog.show();
			}
		} else if (v.getId() == R.id.styleImage1) {
			applyFloatingTheme(AppSettings.THEME_RIGHT);
		} else if (v.getId() == R.id.styleImage2) {
			applyFloatingTheme(AppSettings.THEME_QUICKTOUCH);
		} else if (v.getId() == R.id.styleImage3) {
			applyFloatingTheme(AppSettings.THEME_HOLO);
		} else if (v.getId() == R.id.styleImage4) {
			applyFloatingTheme(AppSettings.THEME_HOLOTOUCH);
		} else if (v.getId() == R.id.styleImage5) {
			applyFloatingTheme(AppSettings.THEME_GREEN);
		} else if (v.getId() == R.id.styleImage6) {
			applyFloatingTheme(AppSettings.THEME_CIRCLE);
		} else if (v.getId() == R.id.styleImage7) {
			applyFloatingTheme(AppSettings.THEME_HELLOKITTY);
		} else if (v.getId() == R.id.styleImage8) {
			applyFloatingTheme(AppSettings.THEME_TORTOISE);
		} else if (v.getId() == R.id.infoSettingsLayout) {
			FloatationContentDialog floatationContentDialog = new FloatationContentDialog(getActivity());
			if (getActivity() != null && !getActivity().isFinishing()) {
				floatationContentDialog.show();
			}
		}
	}

	/**
	 * Writes the theme to both the shared setting and the preferences before the service is
	 * started, so either source holds the new value.
	 */
	private void applyFloatingTheme(int floatingTheme) {
		AppSettings.floatingTheme = floatingTheme;
		Editor editor = preferences.edit();
		editor.putInt("FloatingTheme", AppSettings.floatingTheme);
		editor.commit();
		// The service is started only when the floating window is on, so choosing a style does not
		// switch the window on.
		if (preferences.getBoolean("FloatWindowOn", false)) {
			Intent intent = new Intent(getActivity().getBaseContext(),
					QuickService.class);
			intent.putExtra("ExtraFloatingTheme", true);
			getActivity().startService(intent);
		}
		// The toast is shown whether or not the service was started.
		CustomizeToast.makeText(getActivity().getBaseContext(), R.string.succeed, Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon).show();
	}
}
