/*
 * Handles on the handler's thread the message codes sent for an AppsFilterFragment: code 1 reloads
 * the app list and code 2 plays the slide-out animation on the activity's toast layout. Any other
 * code is ignored.
 */
package com.elravia.quick.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elravia.quick.R;

final class AppsFilterHandler extends Handler {

	final AppsFilterFragment fragment;

	AppsFilterHandler(AppsFilterFragment appsFilterFragment) {
		fragment = appsFilterFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		case 1:
			fragment.loadApps();
			return;
		case 2:

			// A delayed message can arrive after the activity is gone or closing, so the view
			// lookup is skipped in that case.
			if ((fragment.getActivity() == null) || (fragment.getActivity().isFinishing())) {
				return;
			}
			View toastLayout = this.fragment.getActivity().findViewById(
					R.id.toastLayout);

			if (toastLayout != null) {

				Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(),
						R.anim.snackanim_out);
				// ToastAnimationListener gets this handler and the layout, so it can act on the
				// view when the animation ends.
				animation
						.setAnimationListener(new ToastAnimationListener(this, toastLayout));

				toastLayout.startAnimation(animation);
			}

		}
	}
}
