/*
 * Shows a resizable side bar of app shortcuts in a system overlay window and keeps an optional
 * foreground notification for it. onCreate reads geometry and styling from shared preferences,
 * adds the window and starts a SideBarCursorLoader; onLoadComplete copies the rows into the shared
 * shortcuts list and posts message 1 to the handler. In edit mode the list is hidden and onTouch
 * drags or resizes the window through the static floatParams, saving the geometry on ACTION_UP;
 * refreshMenu reads it back. The service is also the ControlCallback for shell and su commands,
 * and it hands screenshot paths to the media scanner.
 */
package com.elravia.quick.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.Loader;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.common.util.MessageSender;
import com.common.util.StringUtils;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.base.ui.ExtendView;
import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.SideBarAdapter;
import com.elravia.quick.control.CommandDispatcher;
import com.elravia.quick.control.ControlCallback;
import com.elravia.quick.control.SideBarCursorLoader;
import com.elravia.quick.crash.CrashHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one instance is the loader listener, click and touch listener, media scanner client and
 * command callback, so every callback in this class reaches the same fields.
 */
@SuppressLint("ClickableViewAccessibility")
public class FloatingMenuService extends Service implements MediaScannerConnection.MediaScannerConnectionClient, Loader.OnLoadCompleteListener<List<AppInfo>>,
	View.OnClickListener, View.OnTouchListener, ControlCallback {
	/**
	 * When true, loader results are dropped in onLoadComplete.
	 */
	private boolean paused;
	private TelephonyManager telephonyManager;
	/**
	 * Parameter types used to look up startForeground(int, Notification) and
	 * stopForeground(boolean) by reflection in onCreate.
	 */
	private static final Class[] START_FOREGROUND_PARAMS = { Integer.TYPE, Notification.class };
	private static final Class[] STOP_FOREGROUND_PARAMS = { Boolean.TYPE };
	/**
	 * Stays null if the lookup fails, and the foreground call is then skipped while the
	 * notification is still posted or cancelled.
	 */
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private Notification notification;
	private CharSequence title;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	
	private SideBarCursorLoader cursorLoader;
	/**
	 * Filled in onLoadComplete and handed to the adapter by showShortcuts; in edit mode
	 * refreshMenu empties it.
	 */
	List shortcuts;
	/**
	 * Hit area recorded on ACTION_DOWN; ACTION_MOVE and ACTION_UP act on it.
	 */
	private int touchTarget;
	private float downX;
	private float downY;
	SideBarAdapter adapter;
	ListView shortcutList;
	private SharedPreferences prefs;
	private ExtendView menuView;
	
	/**
	 * Current window geometry in pixels. Only the width is stored in preferences in scaled form
	 * (see scale).
	 */
	private int barX;
	private int barY;
	private int barWidth;
	private int barHeight;

	/**
	 * Zero when the platform dimen is not found, and the edge drags then subtract nothing.
	 */
	private int statusBarHeight;

    private int orientation;

    @Override
    public void onLoadComplete(Loader<List<AppInfo>> loader, List<AppInfo> data) {
	// Results are ignored unless the window is attached and visible.
	if (!paused && menuView != null && menuView.isShown()) {
	    shortcuts.clear();
	    shortcuts.addAll(data);
	    MessageSender.sendEmptyMessage(handler, 1);
	}
    }
    
    @Override
    public void onCreate() {
	super.onCreate();
	shortcuts = new ArrayList();
	// The crash handler is installed for every thread in the process, not only this service.
	Thread.setDefaultUncaughtExceptionHandler(CrashHandler
		.getInstance());
	if (QuickApplication.startTime == 0L) {
	    QuickApplication.startTime = System.currentTimeMillis();
	}
	this.prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	this.executor = Executors.newFixedThreadPool(1);
	ViewConfiguration configuration = ViewConfiguration.get(getBaseContext());
	// Ratio that converts the stored width into pixels. At 160 dpi scale is 2, so a stored 100
	// gives a 50 px bar; at 480 dpi scale is about 0.667, giving 150 px.
	this.scale = (320.0F / getResources().getDisplayMetrics().densityDpi);
	if (this.scale <= 0.0F) {
	    this.scale = 1.0F;
	}
	
	this.windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
	this.touchSlop = configuration.getScaledTouchSlop();
	this.screenWidth = getResources().getDisplayMetrics().widthPixels;
	this.screenHeight = getResources().getDisplayMetrics().heightPixels;
	this.telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	this.density = getResources().getDisplayMetrics().density;
	this.orientation = getResources().getConfiguration().orientation;
	
	// Both actions are delivered to the receiver registered further down.
	intentFilter = new IntentFilter();
	intentFilter.addAction("action.onequick.show.updatefloatingmenu.window");
	intentFilter.addAction("action.onequick.show.updatefloatingmenu.editable");
	
	loadSettings();

	// Looks the dimen up by name in the android package; getIdentifier returns 0 when it is
	// absent.
	int statusBarHeightId = getResources().getIdentifier(
		"status_bar_height", "dimen", "android");
	this.statusBarHeight = (statusBarHeightId > 0 ? getResources().getDimensionPixelSize(statusBarHeightId) : 0);
	
	this.menuView = ((ExtendView) LayoutInflater.from(getBaseContext()).inflate(
		R.layout.floatingmenulayout, null));
	this.menuView.findViewById(R.id.editImage).setOnClickListener(this);
	this.menuView.setFocusableInTouchMode(true);
	this.menuView.setFocusable(true);
	this.menuView.setOnTouchListener(this);
	
	shortcutList = (ListView) menuView.findViewById(R.id.floatList);
	// The adapter starts empty; 6 is also passed to the loader in loadShortcuts.
	adapter = new SideBarAdapter(getBaseContext(), null, 6);
	adapter.setIconLayout(dpToPx(AppSettings.floatingMenuIconSize), 0, AppSettings.floatingMenuIconMargin);
	shortcutList.setAdapter(adapter);

	// Defaults put the bar at the left edge, a quarter down the screen, half the screen tall. On a
	// 1920 px screen that is y 480 and height 960.
	barX = prefs.getInt("FloatingMenuBarTouchX", 0);
	barY = prefs.getInt("FloatingMenuBarTouchY", this.screenHeight / 4);
	barWidth = (int) (prefs.getInt("FloatingMenuBarTouchWidth", 100) / this.scale);
	barHeight = prefs.getInt("FloatingMenuBarTouchHeight", this.screenHeight / 2);

	// TYPE_SYSTEM_ALERT draws the menu above other apps. FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL
	// let touches outside the bar reach the app below. Gravity TOP | LEFT makes x and y count from
	// the top-left corner.
	floatParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	floatParams.format = PixelFormat.RGBA_8888;
	floatParams.x = barX;
	floatParams.y = barY;
	floatParams.width = barWidth;
	floatParams.height = barHeight;
	floatParams.gravity = Gravity.TOP | Gravity.LEFT;

	// Must follow the geometry reads, because the corner choice depends on barX and barWidth.
	updateBackground();
	// A failed addView is swallowed; the view then never reports isShown(), so loading, refresh
	// and touch updates do nothing.
	try {
		windowManager.addView(menuView, floatParams);
	} catch (Exception e) {
	}
	CommandDispatcher.getInstance(getBaseContext()).setCallback(this);
	try {
	    // getMethod searches public methods, inherited ones included; a NoSuchMethodException
	    // leaves both handles null.
	    this.startForegroundMethod = getClass().getMethod("startForeground", START_FOREGROUND_PARAMS);
	    this.stopForegroundMethod = getClass().getMethod("stopForeground", STOP_FOREGROUND_PARAMS);
	} catch (NoSuchMethodException e) {
	    this.stopForegroundMethod = null;
	    startForegroundMethod = null;
	}

	this.title = getText(R.string.assistive_touch);

	// Tapping the notification opens QuickActivity with ExtraSideBarSettings set to false.
	this.notification = new Notification(R.drawable.icon_notification, this.title, System.currentTimeMillis());
	// FLAG_FOREGROUND_SERVICE keeps the notification from being cleared while it is shown.
	notification.flags = Notification.FLAG_FOREGROUND_SERVICE;

	Intent notificationIntent = new Intent(getBaseContext(), QuickActivity.class);
	notificationIntent.putExtra("ExtraSideBarSettings", false);
	// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code 0.
	this.pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	notification.setLatestEventInfo(getBaseContext(), title, getText(R.string.tap_to_quick_settings), pendingIntent);
	
	// The preference defaults to false, so unless it is set the notification is cancelled rather
	// than shown.
	AppSettings.notificationEnabled = prefs.getBoolean(AppSettings.NOTIFICATION, false);
	notification.flags = Notification.FLAG_FOREGROUND_SERVICE;

	try {
		registerReceiver(receiver, intentFilter);
	} catch (Exception e) {
	}

	// Off: stopForeground(true), then cancel. On: startForeground, then notify. Both branches use
	// R.string.assistive_touch as the notification id.
	if (!AppSettings.notificationEnabled){
	if (notificationManager == null) {
	    notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
	}
	if (this.stopForegroundMethod != null) {
	    this.stopForegroundArgs[0] = Boolean.TRUE;
	    try {
		this.stopForegroundMethod.invoke(this, this.stopForegroundArgs);
	    } catch (InvocationTargetException e) {
		Log.w("MyApp", "Unable to invoke stopForeground", e);
	    } catch (IllegalAccessException e) {
		Log.w("MyApp", "Unable to invoke stopForeground", e);
	    }
	}
	this.notificationManager.cancel(R.string.assistive_touch);
	}else{
		if (this.notificationManager == null) {
			this.notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		}
		if (this.startForegroundMethod != null) {
			this.startForegroundArgs[0] = Integer.valueOf(R.string.assistive_touch);
			this.startForegroundArgs[1] = notification;
			try {
				this.startForegroundMethod.invoke(this, this.startForegroundArgs);
			} catch (InvocationTargetException e) {
				Log.w("MyApp", "Unable to invoke startForeground", e);
			} catch (IllegalAccessException e) {
				Log.w("MyApp", "Unable to invoke startForeground", e);
			}
		}
		// Posting through the NotificationManager shows the notification even when startForeground
		// could not be found.
		notificationManager.notify(R.string.assistive_touch, notification);
	}
	// Runs last so the loader starts only after the window was added.
	loadShortcuts();
    }

    private boolean editMode = false;

    /**
     * Flipping the flag swaps the list for the edit image; refreshMenu then clears the shortcuts
     * in edit mode or reloads them when leaving it.
     */
    final void toggleEditMode() {
	editMode = !editMode;
	if (menuView != null) {
		if (editMode) {
			menuView.findViewById(R.id.editImage).setVisibility(View.VISIBLE);
			shortcutList.setVisibility(View.GONE);
		}else{
			menuView.findViewById(R.id.editImage).setVisibility(View.GONE);
			shortcutList.setVisibility(View.VISIBLE);
		}
	}
	refreshMenu();
    }

    public final void refreshMenu() {
      	// Geometry is reread from preferences, so the window takes the last saved values, not
      	// unsaved in-memory ones.
      	if (menuView != null && menuView.isShown()){
      		loadSettings();
      		floatParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      		floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      		floatParams.format = PixelFormat.RGBA_8888;
      		adapter.setIconLayout(dpToPx(AppSettings.floatingMenuIconSize), 0, AppSettings.floatingMenuIconMargin);
      		barX = prefs.getInt("FloatingMenuBarTouchX", 0);
      		barY = prefs.getInt("FloatingMenuBarTouchY", this.screenHeight / 4);
      		barWidth = (int) (prefs.getInt("FloatingMenuBarTouchWidth", 100) / this.scale);
      		barHeight = prefs.getInt("FloatingMenuBarTouchHeight", this.screenHeight / 2);
      		floatParams.format = PixelFormat.RGBA_8888;
      		floatParams.x = barX;
      		floatParams.y = barY;
      		floatParams.width = barWidth;
      		floatParams.height = barHeight;
      		floatParams.gravity = Gravity.TOP | Gravity.LEFT;
      		updateBackground();
      		// In edit mode the adapter is detached so no rows remain; leaving edit mode queries
      		// the database again.
      		if (!editMode) {
      			loadShortcuts();
      		} else {
					shortcuts.clear();
					shortcutList.setAdapter(null);
      		}
			menuView.setEditable(editMode);
			menuView.invalidate();
			try {
				windowManager.updateViewLayout(menuView, floatParams);
			} catch (Exception e) {
			}
		}
    }
    
    private float density = 0;

    private int screenWidth = 0;

    private int screenHeight = 0;

	private float scale = 1;
    
    /**
     * Copies preferences into static AppSettings fields that other code reads; the defaults are
     * width 100, icon size 32 and margin 12.
     */
    private void loadSettings() {
		AppSettings.floatMenuBgColor = prefs.getInt("FloatMenuBgColor", -872415232);
		AppSettings.floatingMenuBarWidth = prefs.getInt("FloatingMenuBarWidth", 100);
		AppSettings.floatingMenuIconSize = prefs.getInt("FloatingMenuIconSize", 32);
		AppSettings.floatingMenuIconMargin = prefs.getInt("FloatingMenuIconMargin", 12);
	}

    private int dpToPx(int value) {
	    	// Truncates toward zero: at density 2.75, 32 dp gives 88 px and 13 dp gives 35 px.
	    	return (int) (getResources().getDisplayMetrics().density * value);
	}
    
    private void loadShortcuts() {
		if (menuView != null && menuView.isShown()) {
			// A new loader is made on each call and registered with id 1; it reports to
			// onLoadComplete, rows ordered by sort ascending.
			cursorLoader = new SideBarCursorLoader(getBaseContext(), "select * from FloatingMenuAppShortcut ORDER BY sort asc", 6);
			cursorLoader.registerListener(1, this);
			cursorLoader.startLoading();
		}
	}

    @Override
    public void onDestroy() {
	// The view is removed only if shown; an exception in any step skips the remaining steps of the
	// try but is logged.
	super.onDestroy();
	try {
	    if (menuView != null && this.menuView.isShown()) {
		windowManager.removeView(menuView);
	    }
	    unregisterReceiver(this.receiver);

	    if (notificationManager != null) {
		notificationManager.cancelAll();
	    }
	    CommandDispatcher.getInstance(getBaseContext()).setCallback(null);
	} catch (Exception e) {
	    Log.e(TAG, "Exception", e);
	}
	stopSelf();
    }

    private void updateBackground() {
		if (menuView != null) {
	    // Both gradient stops use the same color, so the fill is flat.
	    GradientDrawable bgDrawable = new GradientDrawable(
		    GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
			    AppSettings.floatMenuBgColor,
			    AppSettings.floatMenuBgColor });
	    
	    // Corners are rounded only when the bar touches neither side: with screenWidth 1080 and
	    // barWidth 150, x 0 or 930 gives square corners, x 500 rounded.
	    if (!(barX == 0 || barX == this.screenWidth - barWidth)) {
		bgDrawable.setCornerRadius(5.0f);
	    }
	    menuView.setBackgroundDrawable(bgDrawable);
	}
    }

    private int touchSlop;

    /**
     * Static, so one object is shared by every instance of the service and keeps its values across
     * instances within the process.
     */
    private static WindowManager.LayoutParams floatParams = new WindowManager.LayoutParams();
    private ExecutorService executor;

    private BroadcastReceiver receiver;

    private WindowManager windowManager;

    private Handler handler;

    private MediaScannerConnection mediaScanner;

    private IntentFilter intentFilter;

    private String imagePath;

    {
	// Runs before the constructor body; the receiver and handler are given this instance.
	this.imagePath = "";
	this.startForegroundArgs = new Object[2];
	this.stopForegroundArgs = new Object[1];
	this.receiver = new FloatingMenuReceiver(this);
	this.handler = new FloatingMenuHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
	// Binding returns the FloatingMenuBinder created in the constructor.
	return this.binder;
    }

    // Rebinds the list to the freshly loaded shortcuts.
    final void showShortcuts() {
	// Setting the adapter again makes the ListView rebuild its rows from the new items.
	shortcutList.setVisibility(View.GONE);
	adapter.setItems(shortcuts);
	shortcutList.setAdapter(adapter);
	shortcutList.setVisibility(View.VISIBLE);
    }

    private final IBinder binder;

    private String TAG;

    private Object[] startForegroundArgs;

    private Object[] stopForegroundArgs;

    public FloatingMenuService() {
	this.TAG = "FloatingMenuService";
	this.binder = new FloatingMenuBinder(this);
    }
    
    @Override
    public void sendShellCommand(int commandId) {
		// Shell commands go straight to the dispatcher singleton.
		CommandDispatcher.getInstance(getBaseContext()).sendCommand(commandId);
    }

    @Override
    public void sendSuCommand(int commandId) {
		// When the control manager exists it gets the command id and this callback, so rootFail or
		// screencapCommand can report back; runSuCommand is called either way.
		if (QuickApplication.app != null && QuickApplication.app.getControlManager() != null) {
			QuickApplication.app.getControlManager().setCommand(commandId);
			QuickApplication.app.getControlManager().setCallback(this);
		}
		CommandDispatcher.getInstance(getBaseContext());
		CommandDispatcher.runSuCommand();
    }
    
    @Override
    public void rootFail() {
    	// Called through ControlCallback when the su attempt fails; the user only sees a toast.
    	CustomizeToast.makeTextWithOkIcon(getBaseContext(), R.string.root_fails, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void screencapCommand(String path) {
		// An empty path is ignored. Any earlier scanner is disconnected before a new connection is
		// made, and the scan starts in onMediaScannerConnected.
		if (!StringUtils.isEmpty(path)) {
		    CustomizeToast.makeText(getBaseContext(), path, Toast.LENGTH_SHORT).show();
		    this.imagePath = path;
		    if (this.mediaScanner != null) {
		    	this.mediaScanner.disconnect();
		    }
			this.mediaScanner = new MediaScannerConnection(getBaseContext(), this);
		    this.mediaScanner.connect();
		}
    }

    @Override
    public void onMediaScannerConnected() {
	// Scans whatever imagePath holds at connect time, which is the latest path passed to
	// screencapCommand.
	if (!StringUtils.isEmpty(this.imagePath)) {
	    this.mediaScanner.scanFile(this.imagePath, "image/*");
	}
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
		// An earlier screenshot's late completion leaves the newer connection alone.
		if (path.equals(this.imagePath)) {
			this.mediaScanner.disconnect();
			this.mediaScanner = null;
		}
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	// Touches are handled only in edit mode; returning false leaves the event unconsumed.
    	if (editMode) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getHit maps the view-relative point to one of the ExtendView area constants.
			int target = menuView.getHit(event.getX(), event.getY());
			// A hit of GROW_NONE leaves the previous touch target and down position in place, so a move
			// after it keeps acting on the old target.
			if (target != ExtendView.GROW_NONE) {
				touchTarget = target;
				downX = event.getX();
				downY = event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is measured from the previous event, because downX is reset after every move.
			float deltaX = event.getX();
			deltaX -= this.downX;
			int hit = touchTarget;
			int dx = (int) (deltaX);
			int rawX = (int) event.getRawX();
			int rawY = (int) event.getRawY();
			
			if (menuView != null && menuView.isShown()) {
				floatParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				floatParams.format = PixelFormat.RGBA_8888;
	
				// hit areas: GROW_RIGHT_EDGE resizes the width, GROW_BOTTOM_EDGE the bottom edge, GROW_TOP_EDGE
				// the top edge, MOVE drags sideways
				if (hit == ExtendView.GROW_RIGHT_EDGE) {
					int width = barWidth + dx;
					// Width is clamped to 80/scale through 200/scale pixels: at scale 0.667 that
					// is 120 to 300 px, at scale 2 it is 40 to 100 px.
					if (width > (int) (200.0f / scale)) {
						width = (int) (200.0f / scale);
					} else {
						if (width < (int) (80.0f / scale)) {
							width = (int) (80.0f / scale);
						}
					}
					barWidth = width;
					floatParams.width = barWidth;
				} else if (hit == ExtendView.GROW_BOTTOM_EDGE) {
					// Bottom-edge drag. The bar's top stays put while its bottom follows the
					// finger's raw y minus the status bar height, because window y is measured
					// below the status bar. The height is capped at the screen height minus the
					// status bar, and it never goes below 60 px.
					int height = rawY - this.statusBarHeight;
					if (height > this.screenHeight - statusBarHeight) {
						height = this.screenHeight - statusBarHeight;
					}
					// Example: status bar 60, barY 400, finger at raw y 1300 gives 1240, then 1240
					// minus 400 leaves a height of 840.
					height = height - this.barY;
					if (height > this.screenHeight - statusBarHeight) {
						height = this.screenHeight - statusBarHeight;
					}
					if (height < 60) {
						height = 60;
					}
					this.barHeight = height;
					floatParams.y = barY;
					floatParams.height = barHeight;
				} else if (hit == ExtendView.GROW_TOP_EDGE) {
					// Top-edge drag. The bar's top moves to the finger's raw y minus the status
					// bar height, because window y is measured below the status bar, and its bottom
					// stays put. The height is clamped to the same 60 px to (screen height minus
					// status bar) range; at the 60 px floor the bar moves with the finger.
					int top = rawY - this.statusBarHeight;
					// Sum of barHeight and barY, the bottom edge kept fixed. Example: barY 400,
					// height 840, bottom 1240; finger at raw y 300 gives top 240 and height 1000.
					int height = this.barHeight + this.barY;
					if (height > this.screenHeight - this.statusBarHeight) {
						height = this.screenHeight - this.statusBarHeight;
					}
					height = height - top;
					if (height > this.screenHeight - this.statusBarHeight) {
						height = this.screenHeight - this.statusBarHeight;
					}
					if (height < 60) {
						height = 60;
					}
					this.barHeight = height;
					this.barY = top;
					floatParams.y = barY;
					floatParams.height = barHeight;
				} else if (hit == ExtendView.MOVE) {
					// Puts the bar's left edge 20 px left of the finger, clamped on screen.
					// Example: screen 1080, width 150, raw x 1100 clamps to 930.
					int x = rawX - 20;
					if (x + this.barWidth > this.screenWidth) {
						x = this.screenWidth - this.barWidth;
					} else if (x < 0) {
						x = 0;
					}
					this.barX = x;
					floatParams.x = barX;
				}
	
				floatParams.gravity = Gravity.TOP | Gravity.LEFT;
				try {
					this.windowManager.updateViewLayout(menuView, floatParams);
				} catch (Exception e) {
				}
				
			}
			// Resetting here makes the next dx incremental.
			this.downX = event.getX();
			this.downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Neither area changes geometry in ACTION_MOVE, so nothing is saved.
			if (touchTarget == ExtendView.GROW_NONE || touchTarget == ExtendView.GROW_LEFT_EDGE) {
				break;
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("FloatingMenuBarTouchY", barY);
			editor.putInt("FloatingMenuBarTouchX", barX);
			editor.putInt("FloatingMenuBarTouchHeight", barHeight);
			// Width is multiplied back by scale, reversing the division on load: 150 px at scale
			// 0.667 stores 100.
			editor.putInt("FloatingMenuBarTouchWidth", (int) (barWidth * scale));
			// commit writes synchronously, so refreshMenu reads the saved values.
			editor.commit();
			break;
		}
    	}
	return false;
    }

    @Override
    public void onClick(View view) {
    	// Only the edit image is registered with this listener, and it toggles edit mode.
    	if (view.getId() == R.id.editImage) {
    		toggleEditMode();
    	}
    }
    
}
