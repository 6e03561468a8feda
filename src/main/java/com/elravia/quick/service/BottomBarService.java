/*
 * Keeps a thin touch strip pinned along the bottom edge of the screen as a system-alert overlay. A
 * vertical drag on the strip opens a bar dialog. onCreate reads settings, sizes the strip from
 * BottomTouchHeight divided by the density scale, and registers a BottomBarReceiver. It also picks
 * the dialog style, posts or cancels its notification according to the notification setting, and
 * adds the strip to the window manager. The static layoutParams is rewritten in full before every
 * add or update. onTouch turns a vertical move of at least touchSlop into showBarDialog, which
 * rereads the style and vibration settings and builds a fresh dialog.
 */
package com.elravia.quick.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.QuickToucher;
import com.elravia.quick.R;
import com.elravia.quick.crash.CrashHandler;
import com.elravia.quick.gui.dialog.BarDialogStyleOne;
import com.elravia.quick.gui.dialog.BottomBarDialog;
import com.elravia.quick.gui.dialog.BottomLeftDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 屏幕底部边条
 * */
public class BottomBarService extends Service implements OnTouchListener {
	private final String tag = "SideBarService";

	private SharedPreferences prefs;
	private LayoutInflater layoutInflater;
	private NotificationManager notificationManager;
	private ActivityManager activityManager;
	TelephonyManager telephonyManager;
	private WindowManager windowManager;
	private CharSequence title;
	
	private Notification notification;
	private PendingIntent contentIntent;

	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private Object[] startArgs = new Object[2];
	private Object[] stopArgs = new Object[1];
	private static final Class[] startForegroundSignature = new Class[] { int.class, Notification.class };
	private static final Class[] stopForegroundSignature = new Class[] { boolean.class };

	private IntentFilter filter;
	/**
	 * Static, so shared by every instance; each use sets all of its fields again. The no-argument
	 * constructor leaves width at MATCH_PARENT, so the strip spans the screen.
	 */
	private static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

	/**
	 * lastX and lastY hold the last down or accepted move position; touchState is 0 when idle and
	 * 1 once a drag is recognised.
	 */
	private float lastX, lastY;
	private int touchSlop;
	private int touchState = 0;
	private View hiddenBarView;

	private float scale = 1.0f;
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	/**
	 * Typed as BottomLeftDialog but assigned either BarDialogStyleOne or BottomBarDialog, so both
	 * are subtypes of it.
	 */
	BottomLeftDialog barDialog;

	@Override
	public void onCreate() {
		super.onCreate();

		// Sets the process-wide default handler, so it covers uncaught exceptions on every thread,
		// not just this service.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		QuickToucher.mini();
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		
		try {
			startForegroundMethod = getClass().getMethod("startForeground", startForegroundSignature);
			stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundSignature);
		} catch (NoSuchMethodException e) {
			startForegroundMethod = stopForegroundMethod = null;
		}

		// Read here and read again on every showBarDialog, so changes take effect without a
		// restart.
		AppSettings.vibrate = prefs.getBoolean("Vibrate", false);
		
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		title = getText(R.string.the_bottom_bar);
		notification = new Notification(R.drawable.icon_notification, title, System.currentTimeMillis());
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		Intent intent = new Intent(getBaseContext(), QuickActivity.class);
		// Request code 1 keeps this intent apart from others the app creates.
		contentIntent = PendingIntent.getActivity(getBaseContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getBaseContext(), title, getText(R.string.tap_to_configure), contentIntent);
		
		layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; its window layout comes from layoutParams when it is added.
		hiddenBarView = layoutInflater.inflate(R.layout.bottombarhiddenlayout, null);

		ViewConfiguration configuration = ViewConfiguration.get(getBaseContext());
		// Scale taken against 320 dpi: on a 480 dpi screen scale is about 0.667, so a 40-unit
		// height becomes 60 px.
		scale = 320f / getResources().getDisplayMetrics().densityDpi;// 缩放比例
		if (scale <= 0) {
			scale = 1f;
		}
		// Defaults: a 40-unit touch height and style 0.
		AppSettings.bottomTouchHeight = prefs.getInt("BottomTouchHeight", 40);
		AppSettings.bottomStyleType = prefs.getInt("BottomStyleType", 0);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		touchSlop = configuration.getScaledTouchSlop();
		
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		// FLAG_NOT_FOCUSABLE keeps key input with the window below; FLAG_NOT_TOUCH_MODAL lets
		// touches outside the strip reach windows behind it.
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.x = 0;
		// The y offset is the screen height minus the strip height, e.g. 1920 - 60 = 1860 on a
		// 1920 px tall screen with a 60 px strip.
		layoutParams.y = screenHeight - (int) (AppSettings.bottomTouchHeight / scale);
		layoutParams.height = (int) (AppSettings.bottomTouchHeight / scale);

		// Listens for the custom update action and phone-state changes; BottomBarReceiver decides
		// what each one does.
		filter = new IntentFilter();
		filter.addAction("action.onequick.show.updatesidebottombar.window");
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

		// 接受广播
		try {
			// Registration errors are swallowed.
			registerReceiver(receiver, filter);
		} catch (Exception e) {
		}

		// Style 1 selects BarDialogStyleOne; any other value selects BottomBarDialog.
		if (AppSettings.bottomStyleType == 1) {
			barDialog = new BarDialogStyleOne(getBaseContext());
		} else {
			barDialog = new BottomBarDialog(getBaseContext());
		}
		
		hiddenBarView.setOnTouchListener(this);
		
		// show or remove the foreground notification depending on the setting
		if (!(AppSettings.notificationEnabled = prefs.getBoolean(AppSettings.NOTIFICATION, false))) {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }
			if (stopForegroundMethod != null) {
	            // TRUE asks for the notification to be removed as the service leaves the
	            // foreground state.
	            stopArgs[0] = Boolean.TRUE;
	            try {
					stopForegroundMethod.invoke(this, stopArgs);
				} catch (InvocationTargetException e) {
				} catch (IllegalAccessException e) {
				}
			}
			// Cancels by the same id used for notify below, R.string.the_bottom_bar.
			notificationManager.cancel(R.string.the_bottom_bar);
		} else {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }
			if (startForegroundMethod != null) {
	            // The notification id passed to startForeground matches the one passed to notify,
	            // so both refer to the same notification.
	            startArgs[0] = Integer.valueOf(R.string.the_bottom_bar);
	            startArgs[1] = notification;
	            try {
					startForegroundMethod.invoke(this, startArgs);
				} catch (InvocationTargetException e) {
				} catch (IllegalAccessException e) {
				}
			}
			notificationManager.notify(R.string.the_bottom_bar, notification);
		}
		
		// Clears any strip already attached and slides out an open dialog before the strip is
		// added again.
		if (hiddenBarView != null && hiddenBarView.isShown()) {
            windowManager.removeView(hiddenBarView);
        }
		if (barDialog != null && barDialog.isShowing()) {
			barDialog.slideOut();
		}
		
		// Set again directly before addView so the add uses the current height setting.
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.x = 0;
		layoutParams.y = screenHeight - (int) (AppSettings.bottomTouchHeight / scale);
		layoutParams.height = (int) (AppSettings.bottomTouchHeight / scale);
		try {
			// The isShown check avoids adding a view that is already attached; addView errors are
			// swallowed and leave no strip.
			if (hiddenBarView != null && !hiddenBarView.isShown()) {
				windowManager.addView(hiddenBarView, layoutParams);
			}
		} catch (Exception e) {}
	}

	/**
	 * Acts only while the strip is showing. It uses screenHeight captured in onCreate and the
	 * current global AppSettings.bottomTouchHeight, so callers must update that value first.
	 */
	public final void updateBarPosition() {
		if (hiddenBarView != null && hiddenBarView.isShown()) {
			layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.x = 0;
			layoutParams.y = screenHeight - (int) (AppSettings.bottomTouchHeight / scale);
			layoutParams.height = (int) (AppSettings.bottomTouchHeight / scale);
			try {
				windowManager.updateViewLayout(hiddenBarView, layoutParams);
			} catch (Exception e) {}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All steps share one try block, so an exception in an earlier step skips the later ones.
		try {
			if (hiddenBarView != null && hiddenBarView.isShown()) {
				windowManager.removeView(hiddenBarView);
			}
			if (notificationManager != null) {
				// cancelAll clears every notification the app posted, not only this service's.
				notificationManager.cancelAll();
			}
			unregisterReceiver(receiver);
		} catch (Exception e) {}
		stopSelf();
	}

	private final IBinder binder = new BottomBarBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float currentX;
		float currentY;
		// Always returns false below, so the touch is not reported as consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchState = 0;
			lastY = event.getY();
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			currentY = event.getY();
			// Only vertical travel counts, e.g. with touchSlop 24, moving from y = 50 to y = 20
			// (30 ≥ 24) starts a drag.
			if ((int) Math.abs(currentY - lastY) >= touchSlop) {
				touchState = 1;
				lastY = currentY;
			}
			// While dragging, each move calls showBarDialog, which does nothing while a dialog is
			// already showing.
			if (touchState == 1) {
				lastX = currentX;
				lastY = currentY;
				showBarDialog();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A drag that ends without a dialog on screen gets one more chance on release.
			if (touchState == 1) {
				showBarDialog();
			}
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		}
		return false;
	}
	
	private BroadcastReceiver receiver = new BottomBarReceiver(this);
	
	private void showBarDialog() {
		// Each open replaces barDialog with a new dialog of the currently saved style, so a style
		// change applies on the next drag.
		if (barDialog != null && !barDialog.isShowing()) {
			AppSettings.vibrate = prefs.getBoolean("Vibrate", false);
			if (AppSettings.vibrate) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// Pattern {0, 30} means no delay then 30 ms of vibration; -1 means it does not
				// repeat.
				vibrator.vibrate(new long[] { 0, 30 }, -1);
			}
			AppSettings.bottomStyleType = prefs.getInt("BottomStyleType", 0);
			if (AppSettings.bottomStyleType == 1) {
				barDialog = new BarDialogStyleOne(getBaseContext());
			} else {
				barDialog = new BottomBarDialog(getBaseContext());
			}
			barDialog.show();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (barDialog != null) {
			if (barDialog instanceof BarDialogStyleOne) {
				if (barDialog.isShowing()) {
					barDialog.dismiss();
					
					barDialog = new BarDialogStyleOne(getBaseContext());
					barDialog.show();
					
				}
			}
		}
	}
}
