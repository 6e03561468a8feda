package com.elravia.quick.image2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.settings.WifiSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

	private static void dispatch(int flags) {
		AppInfo appInfo = new AppInfo();
		appInfo.kind = 3;
		appInfo.flags = flags;
		// Every call uses an AppInfo of kind 3; only the flags value changes, and that value picks
		// the action.
		ActionDispatcher.handleAction(appInfo, null, RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
	}

	@Test
	public void wifiActionSwitchesWifiOn() {
		// The toggle's WifiSettings keeps the WifiManager of the first test's application.
		WifiSettings.getInstance().setWifiEnabled(false);

		// Wifi is switched off first, so an enabled state can only come from the action.
		dispatch(1);

		assertEquals(WifiManager.WIFI_STATE_ENABLED, WifiSettings.getInstance().getWifiState());
	}

	@Test
	public void volumeUpWithNoMusicPlayingRaisesTheVolume() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		dispatch(23);

		// One volume-up step raises the music stream by exactly one, from 5 to 6.
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void hotspotActionThatCannotStartTheHotspotSaysItFailed() {
		// this platform's WifiManager has no setWifiApEnabled
		dispatch(3);

		// The failure toast has its own layout, so its text is read from the toastText view inside
		// it.
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failure), text.getText().toString());
	}
}
