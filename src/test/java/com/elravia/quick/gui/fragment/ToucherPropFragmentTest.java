package com.elravia.quick.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.app.info.DeviceInfo;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.control.KeyFileWriter;
import com.elravia.quick.gui.GetOneFreeActivity;
import com.elravia.quick.gui.RestoreWebViewActivity;
import com.elravia.quick.gui.dialog.PaymentDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToucherPropFragmentTest {

	/** The screen as QuickActivity's menu opens it. */
	private ActionBarActivity showScreen() {
		QuickActivity activity = Robolectric.buildActivity(QuickActivity.class).setup().get();
		// Menu item 2 opens ToucherPropFragment, which the next assertion checks.
		shadowOf(activity).clickMenuItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ToucherPropFragment);
		return activity;
	}

	/** Unpaid: the triangle animates; paid would put the checkmark in its place. */
	private static boolean offered(ActionBarActivity activity, int triangleId) {
		// Both checks are needed: a checkmark background is not an AnimationDrawable, and a
		// stopped animation does not count as offered.
		return activity.findViewById(triangleId).getBackground() instanceof AnimationDrawable
				&& ((AnimationDrawable) activity.findViewById(triangleId).getBackground()).isRunning();
	}

	@Test
	public void withoutKeyFileBothPropsAreOfferedAndTheLinksOpenTheirPages() {
		ActionBarActivity activity = showScreen();

		assertTrue(offered(activity, R.id.bubbleTriangle));
		assertTrue(offered(activity, R.id.miniTriangle));
		File keyDir = new File(Environment.getExternalStorageDirectory(), "onetoucher/key");
		// Opening the screen creates the key folder and shows its path.
		assertTrue(keyDir.isDirectory());
		assertEquals(keyDir.getAbsolutePath(),
				((TextView) activity.findViewById(R.id.backupPathText)).getText().toString());

		activity.findViewById(R.id.restoreLayout).performClick();
		assertEquals(RestoreWebViewActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.acitvityLayout).performClick();
		assertEquals(GetOneFreeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aKeyFileInTheKeyFolderIsStillRefused() {
		// A key file for this device's ids (fields 6 and 7), with a key of the test's making.
		String deviceId = new DeviceInfo(RuntimeEnvironment.getApplication()).getDeviceId();
		// The key is made up, so the file exists but must not unlock the bubble prop.
		new KeyFileWriter().writeKey(1001, "made-up key", "id", deviceId, "made-up",
				DeviceInfo.getSerialNumber(), "made-up", "wifi", "type", "net");
		// Confirms the file sits where the screen looks, so a refusal comes from its contents, not
		// from where it is.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "onetoucher/key/bubbletoucher.key").exists());

		ActionBarActivity activity = showScreen();
		assertTrue(offered(activity, R.id.bubbleTriangle));

		// Tapping a prop that is still offered opens the payment dialog.
		activity.findViewById(R.id.bubbleLayout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PaymentDialog);
		assertTrue(dialog.isShowing());
	}
}
