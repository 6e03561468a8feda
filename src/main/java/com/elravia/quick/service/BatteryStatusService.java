/*
 * Service that keeps one ongoing battery notification posted under the id R.string.battery. It
 * also listens for battery-change broadcasts. onCreate builds the notification, looks up
 * startForeground and stopForeground by reflection, and registers a BatteryStatusReceiver for
 * ACTION_BATTERY_CHANGED plus a custom refresh action. It then posts the notification. The
 * receiver and binder are both built around this instance. The static updateNotification rewrites
 * the icon and text of the single shared notification object and reposts it through
 * showNotification.
 */
package com.elravia.quick.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elravia.quick.AppSettings;
import com.elravia.quick.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BatteryStatusService extends Service {
	private final String tag = "BatteryStatusService";
	
	int threshold = 100;
	int lastLevel = -1;
	int lastStatus = -1;
	int lastPlugged = -1;
	
	Notification notification;
	PendingIntent contentIntent;

	ExecutorService executor;
	
	private SharedPreferences prefs;
	private NotificationManager notificationManager;
	private CharSequence title;
	
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	/**
	 * Reused on each call; showNotification overwrites both slots before invoking.
	 */
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];
    /**
     * Matches startForeground(int, Notification) and stopForeground(boolean), so getMethod can
     * find the public Service methods.
     */
    private static final Class[] startForegroundSignature = new Class[] {
        int.class, Notification.class};
    private static final Class[] stopForegroundSignature = new Class[] {
        boolean.class};
	
	@Override
    public void onCreate() {
        super.onCreate();
        
        executor = Executors.newFixedThreadPool(1);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        title = getText(R.string.battery);
        notification = new Notification(R.drawable.icon_notification, title, System.currentTimeMillis());
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		// Content intent wraps an empty Intent with request code 0.
		contentIntent = PendingIntent.getActivity(getBaseContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getBaseContext(), title, "", contentIntent);
		
		// NotificationType is loaded into the global AppSettings here, defaulting to 0.
		AppSettings.notificationType = prefs.getInt("NotificationType", 0);
		
		try {
	        // If either lookup fails both methods become null, and showNotification falls back to
	        // a plain notify.
	        startForegroundMethod = getClass().getMethod("startForeground", startForegroundSignature);
	        stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundSignature);
	    } catch (NoSuchMethodException e) {
	    	startForegroundMethod = stopForegroundMethod = null;
	    }

		IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		receiverFilter.addAction("action.onequick.REFRESH_BATTERY");
		// A registration failure is swallowed; the service keeps running without battery updates.
		try {
	        registerReceiver(batteryReceiver, receiverFilter);
		} catch (Exception e) {
        }
		
		// Posted last, after the receiver is registered.
		showNotification(notification);
    }

	// Updates the icon and text of the ongoing notification and posts it again
	static void updateNotification(BatteryStatusService service, int icon, String title, String text) {
		// Mutates the one shared notification in place, so the new icon and text persist for later
		// reposts.
		service.notification.icon = icon;
		service.notification.setLatestEventInfo(service.getBaseContext(), title, text, service.contentIntent);
		service.showNotification(service.notification);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        try {
        	if (notificationManager != null) {
        		// cancelAll removes every notification this app has posted, not only the battery
        		// one.
        		notificationManager.cancelAll();
            }
        	unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        	Log.e(tag, "Exception", e);
        }
        stopSelf();
    }
	
	/**
	 * Field initialisers run before onCreate, so the binder and receiver hold this instance from
	 * construction.
	 */
	private final IBinder binder = new BatteryStatusBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	/**
	 * Uses R.string.battery as the id for both startForeground and notify, so each call updates
	 * the same notification slot instead of adding a new one.
	 */
	final void showNotification(Notification nb) {
		if (startForegroundMethod != null) {
			startForegroundArgs[0] = Integer.valueOf(R.string.battery);
            startForegroundArgs[1] = nb;
            try {
				startForegroundMethod.invoke(this, startForegroundArgs);
			} catch (InvocationTargetException e) {
				Log.w("MyApp", "Unable to invoke startForeground", e);
			} catch (IllegalAccessException e) {
				Log.w("MyApp", "Unable to invoke startForeground", e);
			}
            // notify runs even after a successful startForeground call, with the same id.
            notificationManager.notify(R.string.battery, nb);
		} else {
			notificationManager.notify(R.string.battery, nb);
		}
	}
	
	private BroadcastReceiver batteryReceiver = new BatteryStatusReceiver(this);
}
