/*
 * Handles the boot-completed broadcast by reading saved preferences and scheduling each enabled
 * service through a one-shot wakeup alarm, instead of starting it directly. The shortcut
 * notification and the battery service depend only on their own flags. The window services are
 * scheduled only when RunBoot is also set. All alarm times are offsets from one elapsed-realtime
 * reading, in 500 ms steps, so the services come up one after another rather than all at once.
 */
package com.elravia.quick.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.elravia.quick.AppSettings;
import com.elravia.quick.image2.NotifierHelper;
import com.elravia.quick.service.BatteryStatusService;
import com.elravia.quick.service.BottomBarService;
import com.elravia.quick.service.BubbleTouchService;
import com.elravia.quick.service.IphoneService;
import com.elravia.quick.service.QuickService;
import com.elravia.quick.service.SideBarService;

public class QuickBootReceiver extends BroadcastReceiver {
	/**
	 * Kept as a field but only read inside onReceive, where it is reloaded on every boot
	 * broadcast.
	 */
	private SharedPreferences prefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action reaching this receiver is ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			boolean runBoot = prefs.getBoolean("RunBoot", false);
			// Unlike the other window flags, this one defaults to true, so with RunBoot set and no
			// saved value the side bar still starts.
			boolean sideWindowOn = prefs.getBoolean("SideWindowOn", true);
			boolean floatWindowOn = prefs.getBoolean("FloatWindowOn", false);
			boolean iphoneWindowOn = prefs.getBoolean("IphoneWindowOn", false);
			boolean bottomWindowOn = prefs.getBoolean("BottomWindowOn", false);
			boolean bubbleWindowOn = prefs.getBoolean("BubbleWindowOn", false);
			
			boolean needNotifier = prefs.getBoolean(AppSettings.NOTIFICATION, false);
			// Side effect: the Battery flag is copied into the global AppSettings.batteryEnabled
			// before being tested below.
			AppSettings.batteryEnabled = prefs.getBoolean("Battery", false);
			
			// Read once so every alarm shares the same base; elapsed realtime matches the
			// ELAPSED_REALTIME_WAKEUP clock used by the alarms.
			final long now = SystemClock.elapsedRealtime();
			// Shown straight away and independent of RunBoot.
			if (needNotifier) {
				NotifierHelper.showShortcutNotification(context);
			}
			if (AppSettings.batteryEnabled) {
				Intent batteryIntent = new Intent(context, BatteryStatusService.class);
				batteryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request codes 10 to 15 give each service its own PendingIntent, so the alarms do
				// not replace one another; FLAG_UPDATE_CURRENT reuses a matching one and refreshes
				// its extras.
				PendingIntent batteryPendingIntent = PendingIntent.getService(context, 10, batteryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Fires half a second after the base, e.g. now = 20000 gives 20500.
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + 500, batteryPendingIntent);
			}
			// Gates only the window services; the battery service and notification above are
			// handled either way.
			if (runBoot) {
				if (sideWindowOn) {
					Intent sidebarIntent = new Intent(context, SideBarService.class);
					sidebarIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					sidebarIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent sidebarPendingIntent = PendingIntent.getService(context, 11, sidebarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					// Delays grow by 500 ms per service: side bar 1000, float 1500, iphone 2000,
					// bottom bar 2500, bubble 3000.
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + 1000, sidebarPendingIntent);
				}
				if (floatWindowOn) {
					Intent quickIntent = new Intent(context, QuickService.class);
					quickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					quickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent quickPendingIntent = PendingIntent.getService(context, 12, quickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + 1500, quickPendingIntent);
				}
				if (iphoneWindowOn) {
					Intent iphoneIntent = new Intent(context, IphoneService.class);
					iphoneIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					iphoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent iphonePendingIntent = PendingIntent.getService(context, 13, iphoneIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + 2000, iphonePendingIntent);
				}
				if (bottomWindowOn) {
					Intent bottombarIntent = new Intent(context, BottomBarService.class);
					bottombarIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bottombarIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent bottombarPendingIntent = PendingIntent.getService(context, 14, bottombarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + 2500, bottombarPendingIntent);
				}
				if (bubbleWindowOn) {
					Intent bubbleIntent = new Intent(context, BubbleTouchService.class);
					bubbleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					bubbleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent bubblePendingIntent = PendingIntent.getService(context, 15, bubbleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + 3000, bubblePendingIntent);
				}
			}
			
		}
		
	}

}
