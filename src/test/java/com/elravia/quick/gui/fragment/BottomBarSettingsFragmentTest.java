package com.elravia.quick.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.BarDialogStyleOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BottomBarSettingsFragmentTest {

	private final Application app = RuntimeEnvironment.getApplication();


	/**
	 * The height slider is saved and broadcast to the service; a picked picture is saved where
	 * the control-centre sheet reads it, and the sheet shows it as its background.
	 */
	@Test
	public void heightIsBroadcastAndPickedPictureBecomesTheSheetBackground() throws Exception {
		QuickActivity activity = Robolectric.buildActivity(QuickActivity.class).setup().get();
		BottomBarSettingsFragment fragment = new BottomBarSettingsFragment();
		activity.showFragment(fragment);
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

		DiscreteSeekBar height = (DiscreteSeekBar) activity.findViewById(R.id.barHeightSeekBar);
		// setProgress() alone saves nothing. Saving and broadcasting happen when the drag ends, so
		// the test calls that callback itself.
		height.setProgress(60);
		fragment.onStopProgressTouch(height);
		// The default 40 differs from 60, so a missing write fails.
		assertEquals(60, prefs.getInt("BottomTouchHeight", 40));
		// get(0) is the first broadcast of the test, the height update.
		assertEquals("action.onequick.show.updatesidebottombar.window",
				shadowOf(app).getBroadcastIntents().get(0).getAction());

		Bitmap picture = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		Environment.getExternalStorageDirectory().mkdirs();
		// cache.png is written before the result arrives, as the picker would leave it. An empty
		// result Intent is then enough.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "cache.png"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		activity.findViewById(R.id.pickBackgroundButton).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		View loading = activity.findViewById(R.id.loadingLinearLayout);
		// Capped at 500 × 10 ms. On timeout the GONE assertion below fails.
		for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, loading.getVisibility());
		// The default-background flag is cleared once a picture is in use.
		assertFalse(prefs.getBoolean("IphoneBackgroundDefault", true));
		assertTrue(((ImageView) activity.findViewById(R.id.previewImage)).getDrawable() instanceof BitmapDrawable);

		BarDialogStyleOne sheet = new BarDialogStyleOne(app);
		// Lets the sheet finish loading its background before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Drawable background = ((ImageView) sheet.findViewById(R.id.blurred_image)).getDrawable();
		Bitmap shown = ((BitmapDrawable) background).getBitmap();
		// The background is scaled to the screen width, keeping the picture's shape: 40×80 becomes
		// W × 2W.
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
		// the picture's 1:2 shape, read from the file that the screen wrote
		assertEquals(2 * shown.getWidth(), shown.getHeight());
	}
}
