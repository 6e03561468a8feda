/*
 * Applies on the UI thread the results of the bottom bar image jobs for BottomBarSettingsFragment,
 * matching the codes that ImageSaveRunnable sends (1 or 3) and BlurImageRunnable sends (2 or 3).
 * Each case first checks that the activity still exists. Codes 1 and 3 hide the loading panel.
 * Codes 1 and 2 set the blur flag, refresh the preview and the list, and show a success toast,
 * while code 3 shows a failure toast.
 */
package com.elravia.quick.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;
import com.elravia.quick.AppSettings;

final class BottomBarSettingsHandler extends Handler {

	final BottomBarSettingsFragment fragment;

	BottomBarSettingsHandler(BottomBarSettingsFragment bottomBarSettingsFragment) {
		fragment = bottomBarSettingsFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		case 1:
			if ((fragment.getActivity() == null) || (fragment.getActivity().isFinishing())) {
	            return;
	        }
			// Hides the loading panel.
			this.fragment.getActivity().findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
			// applySettings runs before the flag and the refreshes, so the preview is drawn from
			// the settings just applied.
			fragment.applySettings();
			// The flag is set before refreshPreview and refreshList so both read the new value;
			// code 2 sets it to true instead.
			AppSettings.useDefaultBlurImage = false;
			fragment.refreshPreview();
			fragment.refreshList();
			CustomizeToast.makeText(this.fragment.getActivity().getBaseContext(),
					R.string.succeed, Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon)
					.show();
			return;
		case 2:
			if ((this.fragment.getActivity() == null)
					|| (this.fragment.getActivity().isFinishing())) {
				return;
			}
			AppSettings.useDefaultBlurImage = true;
			this.fragment.refreshPreview();
			this.fragment.refreshList();
			CustomizeToast.makeText(this.fragment.getActivity().getBaseContext(),
					R.string.succeed, Toast.LENGTH_SHORT, R.drawable.dialog_ok_icon)
					.show();
			break;
		case 3:
			if ((fragment.getActivity() == null) || (fragment.getActivity().isFinishing())) {
	            return;
	        }
			// Clearing the loading panel on failure keeps the screen from staying stuck behind it.
			this.fragment.getActivity().findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
			CustomizeToast.makeText(this.fragment.getActivity().getBaseContext(),
					R.string.failure, Toast.LENGTH_SHORT, R.drawable.dialog_error_icon)
					.show();
		}
	}
}
