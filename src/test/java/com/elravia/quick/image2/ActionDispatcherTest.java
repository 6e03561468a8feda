package com.elravia.quick.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.elravia.quick.adapter.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

	private static void dispatch(int flags) {
		AppInfo appInfo = new AppInfo();
		appInfo.priority = 3;
		appInfo.flags = flags;
		ActionDispatcher.handleAction(appInfo, null, RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
	}

	@Test
	public void wifiActionSwitchesWifiOn() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);

		dispatch(1);

		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void volumeUpWithNoMusicPlayingRaisesTheVolume() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		dispatch(23);

		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
