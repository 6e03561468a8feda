/*
 * Screen for the toucher add-ons: two paid items with ids 1001 (bubble) and 1002 (mini), a tour
 * video link, a restore page and GetOneFreeActivity. On activity creation it makes the
 * onetoucher/key folder on external storage, shows that path, wires the click handlers and takes
 * the two triangle frame animations. On each resume it shows a checkmark for each licensed item,
 * or posts a runnable that starts that triangle's animation. Tapping an item row checks its key
 * and either toasts that it is paid or opens PaymentDialog for that id.
 */
package com.elravia.quick.gui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;
import com.elravia.quick.control.KeyChecker;
import com.elravia.quick.control.LicenseChecker;
import com.elravia.quick.gui.GetOneFreeActivity;
import com.elravia.quick.gui.RestoreWebViewActivity;
import com.elravia.quick.gui.dialog.PaymentDialog;

import java.io.File;

public class ToucherPropFragment extends Fragment implements OnClickListener {

	private ImageView bubbleTriangleView;
	private ImageView miniTriangleView;
	/**
	 * Full path of onetoucher/key under external storage, shown in backupPathText.
	 */
	private String backupPath;
	private LicenseChecker checker;
	/**
	 * Posted through the triangle views in onResume, so start() runs from the view's queue after
	 * the view is attached, which AnimationDrawable needs in order to animate.
	 */
	private Runnable miniRunnable = new ToucherPropMiniRunnable(this);
	private Runnable bubbleRunnable = new ToucherPropAnimationRunnable(this);

	/**
	 * Taken from the triangle backgrounds in onActivityCreated; the layout must set
	 * AnimationDrawable backgrounds, or the casts throw ClassCastException.
	 */
	AnimationDrawable bubbleAnimation;
	AnimationDrawable miniAnimation;

	@Override
	public void onResume() {
		super.onResume();

		// All license updates are skipped once the activity is gone or closing.
		if ((getActivity() == null)
				|| ((getActivity() != null) && (getActivity().isFinishing()))) {
			return;
		}

		// A license for 1001 replaces the animated background with a static checkmark; without
		// one, the bubble animation is started. The same is done for 1002 below.
		if (LicenseChecker.checkLicense(getActivity().getBaseContext(),
				1001)) {
			ImageView bubbleTriangle = (ImageView) getActivity().findViewById(
					R.id.bubbleTriangle);
			bubbleTriangle.setBackgroundResource(R.drawable.checkmark);
		} else {
			bubbleTriangleView.post(this.bubbleRunnable);
		}

		if (LicenseChecker.checkLicense(getActivity().getBaseContext(),
				1002)) {
			ImageView miniTriangle = (ImageView) getActivity().findViewById(
					R.id.miniTriangle);
			miniTriangle.setBackgroundResource(R.drawable.checkmark);
		} else {
			miniTriangleView.post(this.miniRunnable);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.toucher_props);

		// The onetoucher folder is created first, then its key subfolder; failures are ignored, so
		// the path text is shown even if the folders could not be made.
		File onetouchdir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "onetoucher");
		backupPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "onetoucher" + File.separator + "key";
		File targetdir = new File(backupPath);
		if (!onetouchdir.exists()) {
			try {
				onetouchdir.mkdir();
			} catch (Exception e) {

			}
		}
		if (!targetdir.isDirectory()) {
			try {
				if (!targetdir.mkdirs()) {
					targetdir.mkdirs();
				}
			} catch (Exception e) {

			}
		}
		checker = new LicenseChecker();
		// All six rows and buttons share this fragment as their listener and are told apart by
		// view id in onClick.
		getActivity().findViewById(R.id.playbutton).setOnClickListener(this);
		getActivity().findViewById(R.id.playImage).setOnClickListener(this);
		getActivity().findViewById(R.id.bubbleLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.minLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.acitvityLayout)
				.setOnClickListener(this);
		getActivity().findViewById(R.id.restoreLayout).setOnClickListener(this);

		bubbleTriangleView = (ImageView) getActivity().findViewById(
				R.id.bubbleTriangle);
		this.bubbleAnimation = ((AnimationDrawable) bubbleTriangleView
				.getBackground());

		TextView backupText = (TextView) getActivity().findViewById(
				R.id.backupPathText);
		backupText.setText(backupPath);

		miniTriangleView = (ImageView) getActivity().findViewById(
				R.id.miniTriangle);
		this.miniAnimation = ((AnimationDrawable) miniTriangleView
				.getBackground());

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.toucherpropslayout, null);
		return v;
	}

	@Override
	public void onClick(View v) {
		// playbutton and playImage do the same thing: open the tour video in whichever app handles
		// a VIEW intent for that address.
		if (v.getId() == R.id.playbutton) {
			try {
				// Launch over to the Android Browser to see if we
				// resolve any
				// Activities.
				Intent i = new Intent("android.intent.action.VIEW",
						Uri.parse("http://www.demo-video.example/video/tour.php"));

				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} catch (Exception e) {
				// If no app can handle the intent, startActivity throws ActivityNotFoundException,
				// which shows the can-not-run toast here.
				CustomizeToast.makeText(getActivity().getBaseContext(),
						R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
						R.drawable.dialog_alert_icon).show();
			}
		} else if (v.getId() == R.id.playImage) {
			try {
				// Launch over to the Android Browser to see if we
				// resolve any
				// Activities.
				Intent i = new Intent("android.intent.action.VIEW",
						Uri.parse("http://www.demo-video.example/video/tour.php"));

				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} catch (Exception e) {
				CustomizeToast.makeText(getActivity().getBaseContext(),
						R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
						R.drawable.dialog_alert_icon).show();
			}
		} else if (v.getId() == R.id.bubbleLayout) {
			if ((getActivity() == null) || (getActivity().isFinishing())) {
				return;
			}
			// Here KeyChecker decides whether the item is paid, while onResume uses
			// LicenseChecker; a paid item only gets a confirmation toast.
			KeyChecker keyChecker = new KeyChecker();
			if (keyChecker.checkKey(getActivity(),
					1001)) {
				CustomizeToast.makeText(getActivity(),
						R.string.you_have_paid, Toast.LENGTH_SHORT,
						R.drawable.dialog_ok_icon).show();
			} else {
				// PaymentDialog receives the same item id that was checked, 1001 for the bubble
				// and 1002 for the mini.
				PaymentDialog payDialog = new PaymentDialog(getActivity(),
						1001);
				payDialog.show();
			}
		} else if (v.getId() == R.id.minLayout) {
			if ((getActivity() == null) || (getActivity().isFinishing())) {
				return;
			}
			KeyChecker keyChecker = new KeyChecker();
			if (keyChecker.checkKey(getActivity(), 1002)) {
				CustomizeToast.makeText(getActivity(),
						R.string.you_have_paid, Toast.LENGTH_SHORT,
						R.drawable.dialog_ok_icon).show();
			} else {
				PaymentDialog payDialog = new PaymentDialog(getActivity(),
						1002);
				payDialog.show();
			}
		} else if (v.getId() == R.id.restoreLayout) {
			try {
				// Restore opens RestoreWebViewActivity; a launch failure gets the same toast as
				// the video link.
				Intent i = new Intent(getActivity().getBaseContext(),
						RestoreWebViewActivity.class);

				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} catch (Exception e) {
				CustomizeToast.makeText(getActivity().getBaseContext(),
						R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
						R.drawable.dialog_alert_icon).show();
			}
		} else if (v.getId() == R.id.acitvityLayout) {
			try {
				// GetOneFreeActivity is launched with the same flags and the same failure toast.
				Intent i = new Intent(getActivity().getBaseContext(),
						GetOneFreeActivity.class);
				
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} catch (Exception e) {
				CustomizeToast.makeText(getActivity().getBaseContext(),
						R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
						R.drawable.dialog_alert_icon).show();
			}
		}
	}
}
