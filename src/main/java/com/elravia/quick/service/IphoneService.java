/*
 * A background service that keeps a draggable floating button in a system-alert window, an
 * optional foreground notification, and a menu dialog opened from the button. onCreate reads the
 * saved position and flags from default shared preferences, fills the shared static layout params,
 * registers the broadcast receiver and adds the button. Touches on the button go to a
 * GestureDetector, and handleFloatationTouch drags the button and stores its position in
 * density-independent units. checkUpdate swaps the button for the menu dialog and may queue an
 * SInfoReporter on a single-thread executor, whose onSent callback records success flags and
 * timestamps.
 */
package com.elravia.quick.service;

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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.event.EventManager;
import com.app.info.SInfoReporter;
import com.app.info.SendCallback;
import com.app.util.DateUtil;
import com.common.util.StringUtils;
import com.elravia.base.ui.FloatationDialog;
import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.SplashActivity;
import com.elravia.quick.crash.CrashHandler;
import com.elravia.quick.gui.dialog.AssistiveTouchDialog;
import com.elravia.quick.gui.dialog.DialogLifecycle;
import com.elravia.quick.image2.QuickUtil;
import com.elravia.quick.image2.TrafficStatsHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IphoneService extends Service implements View.OnClickListener,
		View.OnTouchListener,
		SendCallback,
		FloatationDialog.OnKeyListener,
		DialogLifecycle {
	
	/**
	 * Parameter types used in onCreate to look up startForeground(int, Notification) by
	 * reflection.
	 */
	private static final Class[] startForegroundSignature = new Class[] {
		int.class, Notification.class};
	/**
	 * Parameter types for the reflective lookup of stopForeground(boolean).
	 */
	private static final Class[] stopForegroundSignature = new Class[] {
		boolean.class};
				
	final private String logTag="IphoneService";
	private int iconHeight = 64;
	private int iconWidth = 64;
	private NotificationManager nm;
	private SharedPreferences settings;
	private long aliveTime;
	private long eventTime;
	private GestureDetector gestureDetector;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	/**
	 * Reused argument arrays, refilled right before each reflective invoke.
	 */
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];
	
	/**
	 * Static, so every instance shares one set of window params; with RIGHT|TOP gravity, x is the
	 * offset from the right edge and y from the top.
	 */
	static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	private PendingIntent pendingIntent;
	private CharSequence appName;
	Notification notification;
	ExecutorService executor;
	private SInfoReporter infoUpdateTask;
	private SInfoReporter aliveUpdateTask;
	View floatationView;
	private LinearLayout floatationLayout;
	TextView statusText;
	AssistiveTouchDialog menuDialog;
	WindowManager mWM;
	private int orientation;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private float density = 0f;
	int touchSlop;
	/**
	 * Saved position in dp; onCreate overwrites these from preferences, defaulting to 0 and 184.
	 */
	private int savedX = 0, savedY = 92;
	private int screenX;
	private int screenY;
	/**
	 * rawX and rawY are screen coordinates of the latest touch; downX and downY are view-relative
	 * and serve as the reference point for the drag slop check.
	 */
	float rawX, rawY, downX, downY;
	boolean disabled = false;
	private LayoutInflater layoutInflater;
	/**
	 * Set in onConfigurationChanged to the screen dimension that matches the current orientation.
	 */
	int displayExtent = 0;
	long lastRxBytes = 0;
	int counter = 0;
	TelephonyManager tm;
	Handler handler = new Handler();
	/**
	 * Update the speed task
	 */
	Runnable speedRefreshTask = new IphoneSpeedTask(this);
	/**
	 * 0 while not dragging, 1 once a move has passed the touch slop; reset on down, up and cancel.
	 */
	int touchMode = 0;
    private final IBinder binder = new IphoneBinder(this);
    private IntentFilter intentFilter;
    private BroadcastReceiver receiver=new IphoneReceiver(this);
    Runnable notificationTask = new IphoneNotificationTask(this);

    final void checkViews(){
		if(floatationView!=null && floatationView.isShown()){
			
		}
		if(menuDialog!=null && menuDialog.isShowing()){

		}	
    }
    /**
     * The string resource id doubles as the notification id, so startForeground and notify refer
     * to the same notification; a failed reflective call is only logged and notify still runs.
     */
    final void showForeground(Notification notification){
        if(nm==null){
        	nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        }
	    if(startForegroundMethod!=null){
	    	startForegroundArgs[0] = Integer.valueOf(R.string.assistive_touch);
	        startForegroundArgs[1] = notification;
	        try {
	        	startForegroundMethod.invoke(this, startForegroundArgs);
	        } catch (InvocationTargetException e) {
	            Log.w("MyApp", "Unable to invoke startForeground", e);
	        } catch (IllegalAccessException e) {
	            Log.w("MyApp", "Unable to invoke startForeground", e);
	        }
	    }
		nm.notify(R.string.assistive_touch, notification);
    }
    /**
     * stopForeground(true) also drops the notification, and the cancel with the same id covers the
     * case where the reflective method was not found.
     */
    final void hideForeground() {
        if (nm == null) {
            nm =  (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        }
        if(stopForegroundMethod!=null){
	        stopForegroundArgs[0] = Boolean.TRUE;
	        try {
	        	stopForegroundMethod.invoke(this, stopForegroundArgs);
	        } catch (InvocationTargetException e) {
	            Log.w("MyApp", "Unable to invoke stopForeground", e);
	        } catch (IllegalAccessException e) {
	            Log.w("MyApp", "Unable to invoke stopForeground", e);
	        }
        }
		nm.cancel(R.string.assistive_touch);
    }
    /**
     * Because gravity is RIGHT|TOP, x counts from the right edge: width 1080, rawX 900, iconWidth
     * 64 gives x = 1080 - 900 - 32 = 148, centring the icon horizontally on the finger. y puts the
     * icon's top one icon height above the touch.
     */
    final void updatePosition() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		orientation = getResources().getConfiguration().orientation;
		screenX = (int) (screenWidth - rawX - iconWidth / 2);
		screenY = (int) (rawY
				- iconHeight );
		layoutParams.x = screenX;
		layoutParams.y = screenY;
		// The window is only updated while attached; a failure here is ignored and the new params
		// apply on the next add.
		if (floatationView != null && floatationView.isShown()) {
			try {
				mWM.updateViewLayout(floatationView, layoutParams);
			} catch (Exception ex) {

			}
		}
	}

	// Moving past the touch slop drags the floating button and saves its position.
	static void handleFloatationTouch(IphoneService service, MotionEvent event) {
		// Raw coordinates are stored before the switch because updatePosition reads them for every
		// action.
		service.rawY = event.getRawY();
		service.rawX = event.getRawX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			service.touchMode = 0;
			service.downY = event.getY();
			service.downX = event.getX();
			break;
		// An up after a drag stores the final position; a tap without a drag leaves the saved
		// position untouched.
		case MotionEvent.ACTION_UP:
			if (service.touchMode == 1) {
				service.updatePosition();
				service.savePosition();
			}
			service.touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Either axis passing the slop switches to drag mode, and it stays on until up or
			// cancel; after that the reference point follows the finger and the position is
			// written to preferences on every move.
			float x = event.getX();
			if ((int) Math.abs(x - service.downX) > service.touchSlop) {
				service.touchMode = 1;
			}
			float y = event.getY();
			if ((int) Math.abs(y - service.downY) > service.touchSlop) {
				service.touchMode = 1;
			}
			if (service.touchMode == 1) {
				service.downX = x;
				service.downY = y;
				service.updatePosition();
				service.savePosition();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			service.touchMode = 0;
			break;
		default:
			break;
		}
	}
    
    /**
     * Touches on the button go to the detector built in onCreate with an IphoneGestureListener;
     * its return value decides whether the event is consumed.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event) {
	    	return gestureDetector.onTouchEvent(event);
	}
    /**
     * Converts pixels back to dp so the position holds across densities: screenX 148 at density
     * 2.0 is stored as 74. commit writes synchronously.
     */
    final void savePosition() {
		SharedPreferences.Editor editor = settings.edit();
		int sx = (int) (screenX / density);
		int sy = (int) (screenY / density);
		editor.putInt("IphoneX", sx);
		editor.putInt("IphoneY", sy);
		editor.commit();
	}
    /**
     * Removes the button and shows the menu dialog, then reports only when the network is
     * available. Until a report has stored "updateinfodata", the full info report is sent; after
     * that an alive report goes out at most once per day.
     */
    final void checkUpdate() {
		checkViews();
		if (floatationView != null && floatationView.isShown()) {
			mWM.removeView(floatationView);
		}
		menuDialog.show();
		if (QuickUtil.isNetworkAvailable(getBaseContext())) {
			boolean updateInfo = settings.getBoolean("updateinfodata",
					false);
			if (!updateInfo) {
				infoUpdateTask = new SInfoReporter(getApplicationContext(), false, false);
				infoUpdateTask.setCallback(this);
				executor.submit(infoUpdateTask);
			} else {
				aliveTime = settings.getLong("updatealivetime", 0);
				eventTime = settings.getLong("updateeventtime", 0);
				// On first use a missing timestamp is set to now, so the first alive report comes
				// a day later.
				if (aliveTime == 0) {
					aliveTime = java.lang.System.currentTimeMillis();
					saveAliveTime(aliveTime);
				}
				if (eventTime == 0) {
					eventTime = java.lang.System.currentTimeMillis();
					saveEventTime(eventTime);
				}
				long dayDiff = DateUtil.daysBetween(new Date(java.lang.System
						.currentTimeMillis()), new Date(aliveTime));

				if (dayDiff >= 1L) {
					// The alive time is saved before the report runs, so a failed send still waits
					// a full day before retrying.
					saveAliveTime(java.lang.System.currentTimeMillis());
					long eventDiff = DateUtil.daysBetween(new Date(
							java.lang.System.currentTimeMillis()), new Date(
							eventTime));
					aliveUpdateTask = new SInfoReporter(
							getApplicationContext(), true,
							eventDiff >= 7L);
					aliveUpdateTask.setCallback(this);
					executor.submit(aliveUpdateTask);
				}
			}
		}
	}
    
    @Override
	public void onCreate() {
		super.onCreate();
		
		// Uncaught exceptions on any thread from now on go to the crash handler.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		if (QuickApplication.startTime == 0) {
			QuickApplication.startTime = java.lang.System.currentTimeMillis();
		}
	    // A single worker thread runs reports one at a time, in submission order.
	    executor = Executors.newFixedThreadPool(1);
	    gestureDetector = new GestureDetector(getBaseContext(),
				new IphoneGestureListener(this));
	    nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		density = getResources().getDisplayMetrics().density;
		// The window is sized to the normal icon bitmap; if decoding throws, 64x64 is used.
		try {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.quick_touch_normal);
			iconHeight = bm.getHeight();
			iconWidth = bm.getWidth();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		} catch (Exception ex) {
			iconHeight = 64;
			iconWidth = 64;
		}
	    layoutInflater=(LayoutInflater)this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    orientation = getResources().getConfiguration().orientation;// 获取屏幕方向

		ViewConfiguration configuration = ViewConfiguration
				.get(getBaseContext());
		// If either method is missing, both are cleared, so show and hide fall back to the
		// notification manager alone.
		try {
			startForegroundMethod = getClass().getMethod("startForeground",
					startForegroundSignature);
			stopForegroundMethod = getClass().getMethod("stopForeground",
					stopForegroundSignature);
		} catch (NoSuchMethodException e) {
			startForegroundMethod = stopForegroundMethod = null;
		}
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		touchSlop = configuration.getScaledTouchSlop();
		TrafficStatsHelper.initTrafficStats();
		savedX = settings.getInt("IphoneX", 0);
		savedY = settings.getInt("IphoneY", 184);
		// Saved dp values are scaled to pixels: 184 dp at density 2.0 becomes y = 368.
		screenX = (int) (savedX * density);
		screenY = (int) (savedY * density);
		
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.x = screenX;
		layoutParams.y = screenY;
		layoutParams.width = iconWidth;
		layoutParams.height = iconHeight;
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		
	    // Actions for the IphoneReceiver; a registration failure is logged and the service carries
	    // on without it.
	    intentFilter = new IntentFilter();
	    intentFilter.addAction("action.onequick.show.iphone.window");
	    intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
	    intentFilter.addAction("android.intent.action.onequick.UPDATE_NOTIFICATION");
        intentFilter.addAction("action.onequick.REFRESH_SPEED_TOUCH");
        intentFilter.addAction("action.onequick.show.touch.window");
        intentFilter.addAction("action.onequick.show.iphone.window.notification");
        try {
        	registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
			Log.e(logTag,"Exception",e);
		}
        mWM= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        appName = getText(R.string.assistive_touch);
        notification = new Notification(R.drawable.icon_notification, appName,
    			System.currentTimeMillis());
    	notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        CharSequence text = getText(R.string.tap_to_quick_settings);
        Intent intent;
        // The notification opens the splash screen unless KeepInMemory is set, in which case it
        // opens QuickActivity directly.
        AppSettings.keepInMemory = settings.getBoolean("KeepInMemory", false);
        if (!AppSettings.keepInMemory) {
        	intent = new Intent(getBaseContext(), SplashActivity.class);
        } else {
        	intent = new Intent(getBaseContext(), QuickActivity.class);
        }
        intent.putExtra("ExtraSideBarSettings", false);
    	pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(getBaseContext(), appName, text, pendingIntent);
		AppSettings.notificationEnabled = settings.getBoolean(AppSettings.NOTIFICATION, false);
		AppSettings.touchSpeed = settings.getBoolean("TouchSpeed", false);
		AppSettings.ringtone = settings.getBoolean(
				"Ringtone", true);
		AppSettings.vibrate = settings.getBoolean(
				"Vibrate", false);
    	// The preference decides whether the service starts in the foreground with its
    	// notification.
    	if(!AppSettings.notificationEnabled){
    		hideForeground();
    	}else{
    		showForeground(notification);
    	}
		floatationView = layoutInflater.inflate(R.layout.quickfloatationlayout, null);
		floatationLayout=(LinearLayout)floatationView.findViewById(R.id.floatationLinearLayout);
		statusText=(TextView)floatationView.findViewById(R.id.floatationStatus);
		floatationLayout.setOnTouchListener(this);
		menuDialog=new AssistiveTouchDialog(this);
		menuDialog.setDismissListener(this);
		refreshFloatation();
		// The speed refresh loop starts only when TouchSpeed is enabled.
		if(AppSettings.touchSpeed){
			handler.post(speedRefreshTask);
		}
	}
    /**
     * Static helper that takes the menu and the button off screen together.
     */
    static void hideFloatation(IphoneService service) {
    	service.checkViews();
		if (service.menuDialog.isShowing()) {
			service.menuDialog.dismiss();
		}
		if (service.floatationView != null && service.floatationView.isShown()) {
			service.mWM.removeView(service.floatationView);
		}
    }
	/**
	 * Screen width and height are not re-read here; displayExtent uses the values from onCreate or
	 * the last updatePosition. An orientation change resets the raw touch point to 0.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != getResources().getConfiguration().orientation) {
			rawX = 0;
			rawY = 0;
			orientation = getResources().getConfiguration().orientation;
		}

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayExtent = screenHeight;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			displayExtent = screenWidth;
		}
	}
	/**
	 * Re-applies type, flags, size and gravity but keeps x and y, then re-adds the button unless
	 * the service is disabled; add failures are ignored.
	 */
	private void refreshFloatation() {
		checkViews();
		if(floatationView!=null && floatationView.isShown()){
			mWM.removeView(floatationView);
		}
		if (menuDialog.isShowing()) {
			menuDialog.dismiss();
		}
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.width = iconWidth;
		layoutParams.height = iconHeight;
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		if (!disabled && floatationView!=null && !floatationView.isShown()) {
			try {
				mWM.addView(floatationView, layoutParams);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * A click on the button's layout opens the menu via checkUpdate.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.floatationLinearLayout) {
			checkUpdate();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	/**
	 * Cleanup order: position saved, settings notification cancelled when disabled, button
	 * removed, all notifications cancelled, speed loop stopped, receiver unregistered; any
	 * exception in that block is logged and skips the rest of it.
	 */
	@Override  
    public void onDestroy() {  
        super.onDestroy();  
		savePosition();
		if(disabled){
			QuickUtil.cancelNotification(getBaseContext(), R.string.assistive_touch_settings);
		}
        try {
        	checkViews();
        	if(floatationView!=null && floatationView.isShown()){
    			mWM.removeView(floatationView);
    		}
			if(nm!=null){
				nm.cancelAll();
			}
			handler.removeCallbacks(speedRefreshTask);
	        unregisterReceiver(receiver); 
		} catch (Exception e) {
    		Log.e(logTag,"Exception",e);
		}
        // Reports already queued still run; the worker thread ends after them.
        executor.shutdown();
        stopSelf();
    }

	@Override
	public void onKey(int keyCode, KeyEvent event) {
		// The key code is compared with KEYCODE_BACK, so only the back key shows the button
		// again.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			refreshFloatation();
			break;
		}
	}
	/**
	 * "info=ok" marks the full info as sent, so checkUpdate moves to alive reports; "alive=ok"
	 * with events records the event time and clears the stored events. Empty messages are ignored,
	 * and surrounding whitespace is trimmed.
	 */
	@Override
	public final void onSent(String msg, boolean withEvents) {
		if (!StringUtils.isEmpty(msg)) {
			if ("info=ok".equals(msg.trim())) {
				SharedPreferences.Editor e = settings.edit();
				e.putBoolean("updateinfodata", true);
				e.commit();
			} else if ("alive=ok".equals(msg.trim())) {
				if (withEvents) {
					saveEventTime(java.lang.System.currentTimeMillis());
					EventManager.getInstance();
					EventManager.clearEvents();
				}
			}
		}
	}

	private void saveAliveTime(long aliveTime) {
		SharedPreferences.Editor e = settings.edit();
		e.putLong("updatealivetime", aliveTime);
		e.commit();
	}

	private void saveEventTime(long eventTime) {
		SharedPreferences.Editor e = settings.edit();
		e.putLong("updateeventtime", eventTime);
		e.commit();
	}

	/**
	 * Registered on the menu dialog; puts the button back when it is not attached and the service
	 * is not disabled.
	 */
	@Override
	public final void onShow() {
		checkViews();
		if(!disabled && floatationView!=null && !floatationView.isShown()){
			try {
				mWM.addView(floatationView, layoutParams);
			} catch (Exception e) {
	    		
			}
		}
	}

	@Override
	public final void onHide() {
	}

}
