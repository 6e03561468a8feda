package com.elravia.quick.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RightFragmentTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sync turned on elsewhere: its broadcast makes the status panel tell the new state. */
	@Test
	public void syncBroadcastShowsTheNewSyncState() {
		// background data is always on from API 14
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		// Sync starts off before the panel opens, so the panel can only learn the new state from
		// the broadcast.
		ContentResolver.setMasterSyncAutomatically(false);
		QuickActivity home = Robolectric.buildActivity(QuickActivity.class).setup().get();
		// Item id 3 shows the status panel checked here.
		home.onOptionsItemSelected(new RoboMenuItem(3));
		shadowOf(Looper.getMainLooper()).idle();

		// The state changes before the broadcast, so the panel reads the new value when it handles
		// it.
		ContentResolver.setMasterSyncAutomatically(true);
		app.sendBroadcast(new Intent("android.intent.action.onequick.UPDATE_SYNC"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getString(R.string.turned_on),
				((TextView) home.findViewById(R.id.statusText)).getText().toString());
	}
}
