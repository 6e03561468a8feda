/*
 * Keeps a thin touch strip on the left or right screen edge as a system-alert overlay, and opens a
 * side dialog once a horizontal swipe starts on it. Settings are read from the default
 * SharedPreferences into static AppSettings fields. applySideBarLayout derives the strip geometry,
 * and refreshSideBarView, updateSideBarLayout and onFinish then fill the shared static
 * layoutParams and add, update or re-add the view. onTouch tracks each gesture through moveState
 * and forwards events to the dialog. On each new opening of the dialog while a network is up, an
 * SInfoReporter may be queued on a one-thread executor, and onSent records its reply in
 * preferences.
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
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.event.EventManager;
import com.app.util.DateUtil;
import com.common.util.StringUtils;
import com.app.info.SInfoReporter;
import com.app.info.SendCallback;
import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.SplashActivity;
import com.elravia.quick.control.ActionListener;
import com.elravia.quick.control.ListenerHolder;
import com.elravia.quick.gui.dialog.BaseTouchDialog;
import com.elravia.quick.gui.dialog.DialogCallback;
import com.elravia.quick.gui.dialog.SideBarDialog;
import com.elravia.quick.gui.dialog.SideFlowDialog;
import com.elravia.quick.image2.QuickUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SideBarService extends Service implements View.OnTouchListener, SendCallback, ActionListener, DialogCallback {
	
	private final String tag = "SideBarService";
	
	/**
	 * Static, so every instance of this service shares one set of window params; each path that
	 * adds or updates hiddenView overwrites its fields first.
	 */
	static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	
	private static final Class[] startForegroundSignature = new Class[] {int.class, Notification.class};
	
	private static final Class[] stopForegroundSignature = new Class[] {boolean.class};
	
    private Method startForegroundMethod;

    private Method stopForegroundMethod;

    /**
     * Reused argument arrays for the reflective calls, filled in place before each invoke.
     */
    private Object[] startForegroundArgs;

    private Object[] stopForegroundArgs;
    
	Handler handler;
	
	ActivityManager activityManager;
	ActivityManager.RunningTaskInfo topTask;
	Runnable heartbeatRunnable;
	Runnable restoreRunnable;
	List runningTasks;
	String lastPackage;
	
	TelephonyManager telephonyManager;
	private BroadcastReceiver receiver;
	private SharedPreferences preferences;
	
	private final IBinder localBinder;
	
	private int screenWidth;
	private int screenHeight;
	private int touchSlop; 
	
	private float downX, downY;	
	/**
	 * 0 until the finger has moved horizontally by at least touchSlop during the current gesture,
	 * then 1; reset on every ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
	 */
	private int moveState;
    /**
     * Ratio of 320 to the screen densityDpi; stored widths are divided by it to get pixels.
     */
    private float scale;
    
	WindowManager windowManager;
	private LayoutInflater layoutInflater;
	private NotificationManager notificationManager;
	private CharSequence title;
	Notification notification;
	private PendingIntent pendingIntent;
	private IntentFilter intentFilter;
	
	BaseTouchDialog sideDialog;
	View hiddenView;
	private ImageView touchTipImage;
	
	private UpdateManager updateManager;
	private SInfoReporter updateTask;
	private SInfoReporter aliveTask;
	/**
	 * Epoch millis read from preferences; zero in preferences means not yet recorded.
	 */
	private long updateAliveTime;
	private long updateEventTime;
	
	ExecutorService executor;
	


	/**
	 * The runnables, receiver and binder get this instance, and Handler() binds to the looper of
	 * the thread that constructs the service.
	 */
	public SideBarService() {		
		startForegroundArgs = new Object[2];
		stopForegroundArgs = new Object[1];
		handler = new Handler();
		screenWidth = 0;
		screenHeight = 0;
		moveState = 0;
		scale = 1.0f;
		heartbeatRunnable = new HeartbeatRunnable(this);
		receiver = new SideBarReceiver(this);
		localBinder = new LocalBinder(this);
		restoreRunnable = new RestoreRunnable(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set only when still zero, so a service restart in the same process keeps the first start
		// time.
		if (QuickApplication.startTime == 0L)
			QuickApplication.startTime = System.currentTimeMillis();
		
		ListenerHolder.getInstance().setListener(this);		
		// One worker thread, so queued reports run one at a time in submission order.
		executor = Executors.newFixedThreadPool(1);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		// startForeground/stopForeground are looked up reflectively; both stay null if unavailable
		try {
            startForegroundMethod = getClass().getMethod("startForeground", startForegroundSignature);
            stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundSignature);
        } catch (NoSuchMethodException e) {
        	startForegroundMethod = stopForegroundMethod = null;
        }
		
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);     
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		title = getText(R.string.the_side_window);
		notification = new Notification(R.drawable.icon_notification, title, System.currentTimeMillis());
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		
		Intent intent = null;
		AppSettings.keepInMemory = preferences.getBoolean("KeepInMemory", false);
		// The notification opens SplashActivity unless KeepInMemory is true, in which case it
		// opens QuickActivity.
		if (!AppSettings.keepInMemory)
			intent = new Intent(getBaseContext(), SplashActivity.class);
		else
			intent = new Intent(getBaseContext(), QuickActivity.class);
		// FLAG_UPDATE_CURRENT makes a PendingIntent with request code 1 that already exists take
		// this intent's extras.
		pendingIntent = PendingIntent.getActivity(getBaseContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getBaseContext(), title, getText(R.string.tap_to_configure), pendingIntent);
		
		layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		hiddenView = layoutInflater.inflate(R.layout.sidebarhiddenlayout, null);
		touchTipImage = (ImageView) hiddenView.findViewById(R.id.touchTipImage);
		touchTipImage.setLayoutParams(new RelativeLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
		
		final ViewConfiguration viewConfiguration = ViewConfiguration.get(getBaseContext());
		// Example: at 480 dpi scale is 320/480 ≈ 0.667, so the default touch width 50 becomes 75
		// pixels; at 160 dpi scale is 2 and it becomes 25.
		scale = 320f / getResources().getDisplayMetrics().densityDpi;
		if (scale <= 0) 
			scale = 1.0f;
			
		AppSettings.displayMode = preferences.getInt(AppSettings.displayModeKey, 0);
		AppSettings.displayStyle = preferences.getInt(AppSettings.displayStyleKey, 0);
		AppSettings.displayColor = preferences.getInt(AppSettings.displayColorKey, 0);
		AppSettings.notificationEnabled = preferences.getBoolean(AppSettings.NOTIFICATION, false);
		AppSettings.floatWindowOn = preferences.getBoolean("FloatWindowOn", false);
		AppSettings.sideWindowOn = preferences.getBoolean("SideWindowOn", true);
		AppSettings.ringtone = preferences.getBoolean("Ringtone", true);
		AppSettings.vibrate = preferences.getBoolean("Vibrate", false);
		AppSettings.sensitivityColor = preferences.getInt("SensitivityColor", 0);		
		AppSettings.sideBarColor = preferences.getInt("SideBarColor", -872415232);
		AppSettings.barSide = preferences.getInt("BarSide", 0);
		AppSettings.barSideType = preferences.getInt("BarSideType", 0);
		AppSettings.sideBarWidth = preferences.getInt("SideBarWidth", 150);
		AppSettings.iconSize = preferences.getInt("IconSize", 32);
		AppSettings.sideBarTouchWidth = preferences.getInt("SideBarTouchWidth", 50);
		
		// Screen size must be known before applySideBarLayout, which derives the touch offsets
		// from screenHeight.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		applySideBarLayout();
		
		touchSlop = viewConfiguration.getScaledTouchSlop();
			
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// NOT_FOCUSABLE keeps key input with the window below; NOT_TOUCH_MODAL lets touches
		// outside the strip pass to windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.width = (int) (AppSettings.sideBarTouchWidth / scale);
		layoutParams.x = 0;
		layoutParams.y = AppSettings.touchOffset;
		// Strip height is what remains after the top offset and the bottom no-touch band; see
		// applySideBarLayout for a worked value.
		layoutParams.height = screenHeight - AppSettings.touchOffset - AppSettings.noTouchHeight;
		
		intentFilter = new IntentFilter();
		intentFilter.addAction("action.onequick.show.hiddensidebar.window");
		intentFilter.addAction("android.intent.action.onequick.UPDATE_NOTIFICATION");
		intentFilter.addAction("action.onequick.show.updatesidebar.window");
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);	
		
		// A failed registration is ignored, so the service keeps running without the broadcasts.
		try {
			registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
		}
		
		if (AppSettings.barSideType == 1) {
			sideDialog = new SideFlowDialog(this);
		} else {
			sideDialog = new SideBarDialog(this);
		}
		sideDialog.setOwner(this);
		hiddenView.setOnTouchListener(this);
		
		// The foreground state follows notificationEnabled only at creation. Both calls use the_side_window
		// as the notification id.
		if (!AppSettings.notificationEnabled) {
			stopForegroundNotification(R.string.the_side_window);
		} else {
			showForegroundNotification(R.string.the_side_window, notification);
		}
		
		// This first call is what attaches hiddenView to the window manager.
		refreshSideBarView();
		
		QuickUtil.loadAppFilter(preferences);
		
		updateManager = new UpdateManager(this);
		updateManager.setActive(true, this);
		
		// heartbeatRunnable is removed again in onDestroy.
		handler.post(heartbeatRunnable);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a rotation the width and height swap, so the strip geometry is derived again from
		// the new height.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;		
		refreshSideBarView();
	}
	
	private void applySideBarLayout() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
		int touchTop = preferences.getInt("SideBarTouchX", 20);
		int touchBottom = preferences.getInt("SideBarNoTouchHeight", 100);
		// Both offsets are percentages of half the screen height in integer math. Example: height
		// 1920 with defaults 20 and 100 gives touchOffset 20*960/100 = 192 and noTouchHeight 960,
		// so the strip is 1920-192-960 = 768 pixels tall.
		AppSettings.touchOffset = touchTop * (screenHeight / 2) / 100;
		AppSettings.sideBarTouchWidth = preferences.getInt("SideBarTouchWidth", 50);
		AppSettings.noTouchHeight = (screenHeight / 2) * touchBottom / 100;			
		int barSide = preferences.getInt("BarSide", 0);
		// BarSide 0 pins the overlay and the 2-pixel tip image to the left edge; any other value
		// pins both to the right.
		if (barSide == 0) {
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			touchTipImage.setLayoutParams(params);
		} else {
			layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			touchTipImage.setLayoutParams(params);
		}	
		touchTipImage.setBackgroundColor(AppSettings.sensitivityColor);
	}
	
	final void refreshSideBarView() {
		  // The attached view is removed first so the addView at the end attaches it again with
		  // the freshly computed params.
		  if (hiddenView != null && hiddenView.isShown())
		   windowManager.removeView(hiddenView);
		  if (sideDialog != null && sideDialog.isShowing())
			  sideDialog.refresh();
		  applySideBarLayout();
		  layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		  layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		  layoutParams.format = PixelFormat.RGBA_8888;
		  layoutParams.width = (int) (AppSettings.sideBarTouchWidth / scale);
		  layoutParams.y = AppSettings.touchOffset;
		  layoutParams.height = screenHeight - AppSettings.touchOffset - AppSettings.noTouchHeight;
		  try {
			  // Add failures, such as a missing overlay permission, are swallowed and leave the
			  // strip detached.
			  if (hiddenView != null && !hiddenView.isShown())
				   windowManager.addView(hiddenView, layoutParams);
			  } catch (Exception e) {

			  }
	}
	
	final void showForegroundNotification(int id, Notification notification) {
        if (notificationManager == null)
        	notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // When the reflective lookup failed, only the plain notification is posted and the service
        // is not made foreground.
        if (startForegroundMethod != null) {
           startForegroundArgs[0] = Integer.valueOf(id);
           startForegroundArgs[1] = notification;
           try {
               startForegroundMethod.invoke(this, startForegroundArgs);
           } catch (InvocationTargetException e) {

           } catch (IllegalAccessException e) {

           }
        }
        // Posted even after startForeground, with the same id, so the icon shows in either case.
        notificationManager.notify(id, notification);
        }
	
	final void stopForegroundNotification(int id) {
		if (notificationManager == null)
	    	notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (stopForegroundMethod != null) {
            // TRUE asks stopForeground to remove the notification as well.
            stopForegroundArgs[0] = Boolean.TRUE;
            try {
                stopForegroundMethod.invoke(this, stopForegroundArgs);
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        }
        // The cancel runs whether or not stopForeground was invoked.
        notificationManager.cancel(id);        
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return localBinder;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// One try covers every step, so an exception at any step skips the steps after it in this
		// block.
		try {
			if (hiddenView != null && hiddenView.isShown())	
				windowManager.removeView(hiddenView);
			if (notificationManager != null)
				notificationManager.cancelAll();
			updateManager.setActive(false, this);
			handler.removeCallbacks(heartbeatRunnable);
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}		
		// Reports already queued still run; the worker thread ends after them.
		executor.shutdown();
		// Called from onDestroy, when the service is already being torn down.
		stopSelf();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()){
		  case MotionEvent.ACTION_DOWN:
			  // Each gesture begins as not moving, with the down point kept as the reference for
			  // the slop test.
			  moveState = 0;
			  downY = event.getY();
			  downX = event.getX();
			  if (sideDialog != null) {
				  // The dialog kind is swapped here, at the start of a gesture, so a changed
				  // BarSideType takes effect without restarting the service.
				  if (AppSettings.barSideType == 1 && sideDialog instanceof SideBarDialog) {
					  sideDialog = new SideFlowDialog(this);
					  sideDialog.setOwner(this);
				  }				  
				  else if (AppSettings.barSideType == 0 && sideDialog instanceof SideFlowDialog) {
					  sideDialog = new SideBarDialog(this);
					  sideDialog.setOwner(this);
				  }
			  }	
			  
			  if (sideDialog != null)				
				  dispatchTouchToDialog(v, event);
			  
			  break;
		  case MotionEvent.ACTION_UP:
			  if (moveState == 1) {	
				  if (sideDialog != null) {
					  showDialogAndCheckUpdate();
				  }
			  }
			
			  // After forwarding, control falls through into ACTION_CANCEL so moveState is reset
			  // for the next gesture.
			  dispatchTouchToDialog(v, event);
		  case MotionEvent.ACTION_CANCEL:
			  moveState = 0;
			  break;
		  case MotionEvent.ACTION_MOVE:
			  float moveY = event.getY();
			  float moveX = event.getX();
			  // Only horizontal distance counts. Example: touchSlop 24, down at x=10, move to
			  // x=40: 30 ≥ 24 sets moveState to 1, and downX becomes 40 for the next comparison.
			  boolean isMove = Math.abs(moveX - downX) >= touchSlop;
			  if (isMove) {				  
				  moveState = 1;
				  downX = moveX;
			  } 
			  if (moveState == 1) {		
				  if (sideDialog != null) {
					  // Called on every move after the slop is passed, but it acts only while the
					  // dialog is not yet showing.
					  showDialogAndCheckUpdate();
				  }
			  }
			  
			  dispatchTouchToDialog(v, event);
			  
			  break;
		  default:
			  break;
		  }	
		  
		  // When the dialog is showing, the event is handed to it here as well as through
		  // dispatchTouchToDialog above.
		  if (sideDialog != null && sideDialog.isShowing()) {
			  sideDialog.onTouch(v, event);
		  }  
		// Returning false leaves the event unconsumed by this listener.
		return false;
	}
	
	private void showDialogAndCheckUpdate() {
		if (sideDialog != null && !sideDialog.isShowing()) {
			// Read again from preferences each time, so a changed vibrate setting applies at once.
			AppSettings.vibrate = preferences.getBoolean("Vibrate", false);
			if (AppSettings.vibrate) {
				Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		     	// Pattern: wait 0 ms, vibrate 30 ms; -1 means no repeat.
		     	vibrator.vibrate(new long[]{0, 30}, -1);
			}				 
			sideDialog.show();
			if (QuickUtil.isNetworkAvailable(getBaseContext())) {
				boolean updateInfoData = preferences.getBoolean("updateinfodata", false);
				// Until an "info=ok" reply sets updateinfodata, an info report is queued on every
				// opening of the dialog while a network is available.
				if (!updateInfoData) {
					  updateTask = new SInfoReporter(this.getApplicationContext(), false, false);
					  updateTask.setCallback(this);
					  executor.submit(updateTask);
				} else {
					updateAliveTime = preferences.getLong("updatealivetime", 0);
					updateEventTime = preferences.getLong("updateeventtime", 0);					
					// A zero stored time is replaced with now, so the first alive report waits
					// until daysBetween reports a day against that time.
					if (updateAliveTime == 0) {
						updateAliveTime = System.currentTimeMillis();
						saveUpdateAliveTime(updateAliveTime);
					}
					if (updateEventTime == 0) {
						updateEventTime = System.currentTimeMillis();
						saveUpdateEventTime(updateEventTime);
					}
					
					Date nowTime = new Date(System.currentTimeMillis());
					long aliveDays = DateUtil.daysBetween(nowTime, new Date(updateAliveTime));
					// Saving the new alive time here, before the reply arrives, limits alive
					// reports to one per day whatever the outcome; the third constructor argument
					// is true when daysBetween for the event time is 7 or more.
					if (aliveDays >= 1) {
						saveUpdateAliveTime(System.currentTimeMillis());
						long eventDays = DateUtil.daysBetween(new Date(System.currentTimeMillis()), new Date(updateEventTime));
						aliveTask = new SInfoReporter(this.getApplicationContext(), true, eventDays >= 7);
						aliveTask.setCallback(this);
						executor.submit(aliveTask);
					}
				}
			}
		}
	}
	
	private void dispatchTouchToDialog(View v, MotionEvent event) {
		if (sideDialog != null) {
			sideDialog.onTouch(v, event);
		}  
	}

	@Override
	public final void onFinish() {
		// Runs only when the strip is detached, so it cannot add the same view twice.
		if (hiddenView != null && !hiddenView.isShown()) {			
			 applySideBarLayout();
			 layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			 layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			 layoutParams.format = PixelFormat.RGBA_8888;
			 layoutParams.width = (int) (AppSettings.sideBarTouchWidth / scale);
			 layoutParams.y = AppSettings.touchOffset;
			 layoutParams.height = screenHeight - AppSettings.touchOffset - AppSettings.noTouchHeight;
			 try {
			     // Throwable is caught here, so any add failure leaves the view detached without
			     // ending the service.
			     windowManager.addView(hiddenView, layoutParams);
			 } catch (Throwable e) {
					
			 }
		}
	}
	
	/**
	 * This only updates the layout in place while the overlay is attached. A detached view is left
	 * for refreshSideBarView or onFinish to add.
	 */
	public final void updateSideBarLayout() {
		// Layout is recomputed from current preferences before updateViewLayout.
		if (hiddenView != null && hiddenView.isShown()) {
			applySideBarLayout();
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.width = (int) (AppSettings.sideBarTouchWidth / scale);
			layoutParams.y = AppSettings.touchOffset;
			layoutParams.height = screenHeight - AppSettings.touchOffset - AppSettings.noTouchHeight;
			 
			try {
			    windowManager.updateViewLayout(hiddenView, layoutParams);
			} catch (Exception e) {
						
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// The dialog opens only when the start intent carries showSideBarKey set to true;
			// other starts leave it as is.
			boolean show = intent.getBooleanExtra(AppSettings.showSideBarKey, false);
			if (sideDialog != null && !sideDialog.isShowing() && show) {
				sideDialog.show();
			}
		}
		// The start mode returned is the one chosen by Service's default onStartCommand.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public final void onSent(String result, boolean withEvents) {
		// Replies are trimmed and compared exactly; any other text, empty or null leaves
		// preferences untouched.
		if (!StringUtils.isEmpty(result)) {
			if ("info=ok".equals(result.trim())) {
				Editor editor = preferences.edit();
				// Once stored, showDialogAndCheckUpdate moves from info reports to daily alive
				// reports.
				editor.putBoolean("updateinfodata", true);
				editor.commit();
			}
			else if ("alive=ok".equals(result.trim())) {				
				// The event time is advanced and events cleared only when the report was built
				// with events and the reply is "alive=ok".
				if (withEvents) {
					saveUpdateEventTime(System.currentTimeMillis());
					EventManager.getInstance().clearEvents();
				}
			}
		}
	}
	
	/**
	 * commit writes synchronously on the calling thread.
	 */
	private void saveUpdateAliveTime(long time) {
		Editor editor = preferences.edit();
		editor.putLong("updatealivetime", time);
		editor.commit();
	}
	
	private void saveUpdateEventTime(long time) {
		Editor editor = preferences.edit();
		editor.putLong("updateeventtime", time);
		editor.commit();
	}

	@Override
	public final void onAction() {
	    // Reached through the listener registered with ListenerHolder in onCreate; only an
	    // attached strip is re-laid out.
	    updateSideBarLayout();
	}	

}
