package com.elravia.quick.gui.fragment;

/**
 * Rebuilds the touch slot rows; posted to the UI thread by SortTouchAppFragment.updateLayout.
 */
final class UpdateLayoutRunnable implements Runnable {

	final SortTouchAppFragment fragment;

	UpdateLayoutRunnable(SortTouchAppFragment sortTouchAppFragment) {
		fragment = sortTouchAppFragment;
	}

	@Override
	public final void run() {
		// The fragment may have been detached by the time the post runs; then nothing is rebuilt.
		if (fragment.getActivity() != null) {
			SortTouchAppFragment.buildTouchLayout(fragment);
		}
	}
}
