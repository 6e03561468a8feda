/*
 * Reports whether the GPS provider is enabled and builds a settings page for location sources. On
 * older platforms it also sends a broadcast PendingIntent to the system settings widget receiver.
 * The constructor resolves the reflective lookup that isGpsEnabled uses and records whether that
 * receiver is exported. When the broadcast finishes with result 0, onSendFinished sends the app's
 * UPDATE_GPS broadcast.
 */
package com.elravia.quick.settings;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.elravia.quick.QuickApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GpsMode implements PendingIntent.OnFinished {
	private final String tag = "GPSMode";
	private Class secureClass;
	private Method providerEnabledMethod;

	private boolean receiverExported = false;

	private LocationManager locationManager;

	static GpsMode instance = null;
	
	public boolean isReceiverExported() {
		return receiverExported;
	}

	public static GpsMode getInstance() {
		if(instance == null){
			instance = new GpsMode();
		}
		return instance;
	}
	
	public GpsMode() {
		this.locationManager = (LocationManager) QuickApplication.app.getSystemService(Context.LOCATION_SERVICE);
		try {
			this.secureClass = Class.forName("android.provider.Settings$Secure");
		} catch (Exception e) {
			this.secureClass = null;
		}

		// If the Secure class was not found, the call on null throws and is caught here, leaving
		// the method null.
		try {
			this.providerEnabledMethod = this.secureClass.getMethod("isLocationProviderEnabled",
					new Class[] { ContentResolver.class, String.class });
		} catch (Exception e) {
			this.providerEnabledMethod = null;
		}

		List<ResolveInfo> receivers = QuickApplication.app.getPackageManager()
				.queryBroadcastReceivers(createSettingsReceiverIntent(), 0);
		// With no matching receiver, receiverExported stays false.
		if ((receivers == null) || (receivers.isEmpty()))
			return;
		Iterator<ResolveInfo> iterator = receivers.iterator();
		while (iterator.hasNext()) {
			ResolveInfo resolveInfo = iterator.next();
			if (resolveInfo == null)
				continue;
			else {
				// Each non-null entry overwrites the flag, so the last one decides; a missing
				// activityInfo counts as not exported.
				if(resolveInfo.activityInfo == null)
					this.receiverExported = false;
				else
					this.receiverExported = resolveInfo.activityInfo.exported;
			}
		}

		receivers.clear();
	}
	
	public final void requestSettingsUpdate() {
		try {
			// Runs only below SDK 11; on newer platforms this method does nothing.
			if (Build.VERSION.SDK_INT < 11) {
				PendingIntent pendingIntent;
				Intent intent = new Intent();
				intent.setClassName("com.android.settings",
						"com.android.settings.widget.SettingsAppWidgetProvider");
				intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
				intent.setData(Uri.parse("3"));
				pendingIntent = PendingIntent.getBroadcast(
						QuickApplication.app.getBaseContext(), 0, intent, 0);
				// The no-argument Handler binds to the calling thread's Looper, so the caller
				// needs one; if it has none, the failure is printed by the catch below.
				pendingIntent.send(0, this, new Handler());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same intent that requestSettingsUpdate builds inline; the constructor uses it to
	 * query for the receiver.
	 */
	public static Intent createSettingsReceiverIntent() {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		intent.setData(Uri.parse(String.valueOf(3)));
		return intent;
	}

	public final boolean isGpsEnabled() {
		ContentResolver resolver = QuickApplication.app.getContentResolver();
		boolean isEnabled = false;
		try {
			// The reflected method is static, so the receiver argument is ignored; any failure,
			// including a null method, reports false.
			isEnabled = ((Boolean) this.providerEnabledMethod
					.invoke(this.secureClass, new Object[] { resolver,
							LocationManager.GPS_PROVIDER })).booleanValue();
		} catch (Exception e) {
		}

		return isEnabled;
	}

	public final SettingsPage getSettingsPage(boolean newTask) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ArrayList<Intent> intents = new ArrayList<Intent>();
		intents.add(intent);
		return new SettingsPage(intents, getClass()
				.getName());
	}
	
	@Override
	public final void onSendFinished(PendingIntent pendingintent, Intent intent, int resultCode, String resultData, Bundle resultExtras) {
		if (resultCode == 0) {
			QuickApplication.app.sendBroadcast(new Intent("android.intent.action.onequick.UPDATE_GPS"));
		}
	}
}
