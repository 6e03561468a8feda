package com.elravia.quick.gui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.AssistantTouchAnimationDialog;

/**
 * Settings screen for the assistive touch: its favourite slots and the panel's animation.
 */
public class AssistiveTouchSettingsFragment extends Fragment implements
		OnClickListener {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setTitle(R.string.assistive_touch_settings);
		// The rows are looked up through the activity, so this waits until the fragment's layout
		// is attached.
		getActivity().findViewById(R.id.sortSettingsLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.animationSettingsLayout).setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.assistivetouchsettingslayout, null);
	}

	@Override
	public void onClick(View v) {
		// A click can arrive after the fragment is detached or while the activity finishes.
		// Opening a fragment or a dialog then is skipped.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (v.getId() == R.id.sortSettingsLayout) {
			((QuickActivity) getActivity()).showFragment(new SortTouchAppFragment());
		} else if (v.getId() == R.id.animationSettingsLayout) {
			new AssistantTouchAnimationDialog(getActivity()).show();
		}
	}
}
