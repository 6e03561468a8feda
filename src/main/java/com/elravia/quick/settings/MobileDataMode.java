/*
 * Reads and switches mobile data through hidden platform methods found by reflection, using
 * TelephonyManager on SDK 21 and up and ConnectivityManager below. The constructor resolves the
 * getters and setters once, and isDataEnabled and setMobileDataEnabled pick a path by SDK version
 * on each call. When a switch call throws, openDataSettings launches a set of candidate settings
 * screens. getSettingsPage builds a similar candidate list for callers to open.
 */
package com.elravia.quick.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.common.util.IntentLauncher;
import com.elravia.quick.QuickApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class MobileDataMode {

	final private String tag = "MobileDataMode";
	
	private ConnectivityManager connectivityManager;
	private TelephonyManager telephonyManager;
	
	private Method getMobileDataMethod;
	boolean dataEnabled = false;
	private Method getDataEnabledMethod;
	private Method setDataEnabledMethod;
	private Method setMobileDataMethod;
	
	static MobileDataMode instance = null;

	public static MobileDataMode getInstance() {
		if(instance == null){
			instance = new MobileDataMode();
		}
		return instance;
	}
	
	public MobileDataMode() {
		this.connectivityManager = (ConnectivityManager) QuickApplication.app
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Each lookup that fails leaves its field null; the methods below either check for that or
		// catch the resulting exception.
		try {
			getMobileDataMethod = this.connectivityManager.getClass().getMethod(
					"getMobileDataEnabled");
		} catch (Exception e2) {
			getMobileDataMethod = null;
		}

		try {
			setMobileDataMethod = this.connectivityManager.getClass().getMethod(
					"setMobileDataEnabled", new Class[] { Boolean.TYPE });
		} catch (Exception e) {
			setMobileDataMethod = null;
		}

		// TelephonyManager and its methods are looked up only on SDK 21 and up, so below that they
		// stay null.
		if (Build.VERSION.SDK_INT >= 21) {
			this.telephonyManager = (TelephonyManager) QuickApplication.app
					.getSystemService(Context.TELEPHONY_SERVICE);

			try {
				this.getDataEnabledMethod = this.telephonyManager.getClass().getMethod("getDataEnabled");
			} catch (Exception e) {
				getDataEnabledMethod = null;
			}

			try {
				this.setDataEnabledMethod = this.telephonyManager.getClass().getMethod("setDataEnabled",
						new Class[] { Boolean.TYPE });
			} catch (Exception e) {
				setDataEnabledMethod = null;
			}
		}
	}

	public final boolean isDataEnabled() {
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				// A null method or a failed call lands in the catch, is logged, and falls through
				// to false.
				return ((Boolean) this.getDataEnabledMethod
						.invoke(this.telephonyManager, new Object[0]))
						.booleanValue();
			} catch (Exception e) {
				Log.e(this.tag, "getDataState", e);
			}
		} else {
			try {
				return ((Boolean) getMobileDataMethod.invoke(
						this.connectivityManager, new Object[0]))
						.booleanValue();
			} catch (Exception e) {
				Log.e(this.tag, "getDataState", e);
			}
		}
		return false;
	}
	
	/**
	 * Builds four candidate screens and passes them to IntentLauncher.launch in an order set by
	 * SDK version: data usage, mobile network, roaming, wireless on 21 and up; phone settings,
	 * wireless, mobile network, roaming below.
	 */
	private static void openDataSettings(){
		Intent settingsIntent = new Intent(Intent.ACTION_VIEW);
		settingsIntent.setClassName("com.android.phone",
				"com.android.phone.Settings");
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent dataIntent = new Intent(Intent.ACTION_VIEW);
		dataIntent
				.setClassName("com.android.phone",
						"com.android.phone.MobileNetworkSettings");
		dataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The roaming action is pinned to the phone app's Settings component.
		Intent roamingIntent = new Intent(
				Settings.ACTION_DATA_ROAMING_SETTINGS);
		ComponentName phoneSettingsComponent = new ComponentName(
				"com.android.phone", "com.android.phone.Settings");
		roamingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		roamingIntent.setComponent(phoneSettingsComponent);

		Intent wirelessIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		wirelessIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (Build.VERSION.SDK_INT >= 21) {
			Intent dataUsageIntent = new Intent(Intent.ACTION_MANAGE_NETWORK_USAGE);
			String PKG_MOBILE_SETTINGS = "com.android.settings";
			String CLS_MOBILE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";
			dataUsageIntent.setComponent(new ComponentName(
					PKG_MOBILE_SETTINGS, CLS_MOBILE_SETTINGS));
			dataUsageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			IntentLauncher.launch(QuickApplication.app.getBaseContext(),
					dataUsageIntent, dataIntent, roamingIntent,
					wirelessIntent);
		} else {
			IntentLauncher.launch(QuickApplication.app.getBaseContext(),
					settingsIntent, wirelessIntent, dataIntent, roamingIntent);
		}
	}

	/**
	 * Unlike openDataSettings, this leaves out the wireless-settings intent and adds the new-task
	 * flag only when newTask is set. The list order is data usage, roaming, phone settings, mobile
	 * network on SDK 21 and up, and roaming, phone settings, mobile network below.
	 */
	public final SettingsPage getSettingsPage(boolean newTask) {
		List<Intent> intentList = new ArrayList<Intent>();

		Intent settingsIntent = new Intent(Intent.ACTION_VIEW);
		settingsIntent.setClassName("com.android.phone",
				"com.android.phone.Settings");
		if (newTask)
			settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent dataIntent = new Intent(Intent.ACTION_VIEW);
		dataIntent
				.setClassName("com.android.phone",
						"com.android.phone.MobileNetworkSettings");
		if (newTask)
			dataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent roamingIntent = new Intent(
				Settings.ACTION_DATA_ROAMING_SETTINGS);
		roamingIntent.setComponent(new ComponentName("com.android.phone",
				"com.android.phone.Settings"));
		if (newTask)
			roamingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (Build.VERSION.SDK_INT >= 21) {
			Intent dataUsageIntent = new Intent(Intent.ACTION_MANAGE_NETWORK_USAGE);
			String PKG_MOBILE_SETTINGS = "com.android.settings";
			String CLS_MOBILE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";
			dataUsageIntent.setComponent(new ComponentName(
					PKG_MOBILE_SETTINGS, CLS_MOBILE_SETTINGS));
			
			if (newTask)
				dataUsageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intentList.add(dataUsageIntent);
			intentList.add(roamingIntent);
			intentList.add(settingsIntent);
			intentList.add(dataIntent);
		} else {
			intentList.add(roamingIntent);
			intentList.add(settingsIntent);
			intentList.add(dataIntent);
		}

		return new SettingsPage(intentList, getClass()
				.getName());
	}

	public final void setMobileDataEnabled(boolean enabled) {
		if (Build.VERSION.SDK_INT >= 21) {
			// When the setter was not found, nothing happens and no settings screen opens.
			if (this.setDataEnabledMethod != null) {
				if (enabled) {
					try {
						// A rejected call surfaces as an exception here; it is logged, then the
						// settings screens are opened.
						setDataEnabledMethod.invoke(this.telephonyManager,
								true);
					} catch (Exception e) {
						Log.e(this.tag, "Exception", e);
						openDataSettings();
					}
				} else {
					try {
						setDataEnabledMethod.invoke(this.telephonyManager,
								false);
					} catch (Exception e) {
						Log.e(this.tag, "Exception", e);
						openDataSettings();
					}
				}
			}
		} else {
			if (setMobileDataMethod != null) {
				if (enabled) {
					try {
						this.setMobileDataMethod.invoke(
								this.connectivityManager, true);
						// Blocks the calling thread for 150 ms after the switch. An interrupt here
						// is caught like a failed call and also opens the settings screens.
						Thread.sleep(150);
					} catch (Exception e) {
						Log.e(this.tag, "Exception", e);
						openDataSettings();
					}
				} else {
					try {
						this.setMobileDataMethod.invoke(
								this.connectivityManager, false);
						Thread.sleep(150);
					} catch (Exception e) {
						Log.e(this.tag, "Exception", e);
						openDataSettings();
					}
				}
			}
		}
	}
}
