/*
 * Media and volume control behind a process-wide instance. Transport keys go out as a down/up
 * KeyEvent pair, first by reflection into the platform's hidden audio service. If any reflective
 * step throws, the same pair is sent as ordered ACTION_MEDIA_BUTTON broadcasts. Volume steps act
 * on the music stream through AudioManager and show the system volume UI.
 */
package com.elravia.quick.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.view.KeyEvent;

public final class MediaButtonHelper {
	private static MediaButtonHelper instance;
	private Context context;
	private AudioManager audioManager;

	private MediaButtonHelper(Context context) {
		this.context = context;
	}

	/**
	 * The Context from the first call is kept for the process; later arguments are ignored.
	 */
	public static MediaButtonHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MediaButtonHelper(context);
		}
		return instance;
	}

	public boolean isMusicActive(){
		// Looks up AudioManager on each call and does not use the audioManager field.
		AudioManager manager = 
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return manager.isMusicActive();
    }
	
	
	@TargetApi(11)
	public void playPause(){
		dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
	}
	
	/**
	 * Sends the same key code as playPause.
	 */
	public void togglePlayPause(){
		dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
	}
	
	public void stop(){
		dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
	}
	
	public void next(){
		dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
	}

	public void previous(){
		dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
	}
	
	public void volumeDown(){
		// Fetched on each call and stored in the field; the stream goes down one step with the
		// volume UI shown.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}
	
	public void volumeUp(){
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI); 
	}

	/**
	 * Sends a key-down then key-up pair straight to the hidden audio service by
	 * reflection.
	 */
	private void dispatchMediaKey(int keyCode) {
		try {
			// Each step resolves a hidden class or method by name, so any one that is missing
			// throws and sends control to the broadcast fallback.
			IBinder binder = (IBinder)Class.forName("android.os.ServiceManager").getDeclaredMethod("checkService",
					new Class[] { String.class }).invoke(null, new Object[] { "audio" });
			Object audioService = Class.forName("android.media.IAudioService$Stub").getDeclaredMethod("asInterface",
					new Class[] { IBinder.class }).invoke(null, new Object[] { binder });
			// Down and then up, so a receiver sees a complete press of the key.
			KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
			Class .forName("android.media.IAudioService").getDeclaredMethod("dispatchMediaKeyEvent",
					new Class[] { KeyEvent.class }).invoke(audioService, new Object[] { downEvent });
			KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
			Class.forName("android.media.IAudioService").getDeclaredMethod("dispatchMediaKeyEvent",
					new Class[] { KeyEvent.class }).invoke(audioService, new Object[] { upEvent });
		} catch(Exception e) {
			// fall back to a media button broadcast when the hidden audio service is unavailable
			broadcastMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			// Both events are still sent when the reflective path failed after the down event had
			// already gone out.
			broadcastMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
	}

	private void broadcastMediaKeyEvent(KeyEvent event) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
		// Ordered delivery lets receivers handle the event in priority order; the null permission
		// puts no permission on receivers.
		context.sendOrderedBroadcast(intent, null);
	}
	
}
