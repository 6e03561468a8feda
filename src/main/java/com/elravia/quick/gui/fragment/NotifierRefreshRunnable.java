/*
 * Pushes the fragment's shortcuts list into its adapter, redraws the list and hides the loading
 * panel. Because it touches views, it has to run on the UI thread.
 */
package com.elravia.quick.gui.fragment;

import android.view.View;

import com.elravia.quick.R;

final class NotifierRefreshRunnable implements Runnable {

	final NotifierSettingsFragment fragment;

	NotifierRefreshRunnable(NotifierSettingsFragment notifierSettingsFragment) {
		fragment = notifierSettingsFragment;
	}

	@Override
	public final void run() {
		fragment.listView.setVisibility(View.GONE);
		fragment.adapter.setItems(fragment.shortcuts);
		fragment.adapter.notifyDataSetChanged();
		fragment.listView.setVisibility(View.VISIBLE);
		fragment.getActivity().findViewById(R.id.loadingLinearLayout).setVisibility(
				View.GONE);
	}
}
