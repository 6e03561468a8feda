/*
 * Runs a floating button in a system overlay window; tapping it opens a paged dialog with twelve
 * shortcut slots, quick-setting rows, the time and date, and a weather page that is kept only for
 * the Chinese locale. onCreate copies preferences into the static AppSettings and QuickConfig
 * fields, inflates the button and the dialog, registers a broadcast receiver and posts the status
 * tasks on the handler. showDialog takes the button window away, shows the dialog, and starts
 * threads that load shortcuts, setting rows and weather; these report back by handler messages.
 * Closing the dialog or pressing back goes through resetFloatationView, which puts the button
 * back. The button position is stored in dp and turned into pixels with the display density.
 */
package com.elravia.quick.service;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.TextView;

import com.app.event.EventManager;
import com.app.info.SendCallback;
import com.common.util.DeviceUtils;
import com.common.util.IntentLauncher;
import com.common.util.MessageSender;
import com.common.util.StringUtils;
import com.elravia.base.ui.CircleFlowIndicator;
import com.elravia.base.ui.CustomizePopupWindow;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.base.ui.FloatationDialog;
import com.elravia.base.ui.HorizontalPager;
import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickConfig;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.QuickToucher;
import com.elravia.quick.R;
import com.elravia.quick.SplashActivity;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.ItemInfo;
import com.elravia.quick.adapter.PickerItem;
import com.elravia.quick.settings.BluetoothMode;
import com.elravia.quick.settings.SettingsPage;
import com.elravia.quick.control.SettingsIconLoader;
import com.elravia.quick.control.FlagTables;
import com.elravia.quick.control.ProcessMonitor;
import com.elravia.quick.crash.CrashHandler;
import com.elravia.quick.gui.QuickCustomActivity;
import com.elravia.quick.gui.ShortcutActivity;
import com.elravia.quick.gui.SystemSettingsActivity;
import com.elravia.quick.gui.dialog.BottomBarDialog;
import com.elravia.quick.gui.dialog.DialogHost;
import com.elravia.quick.gui.dialog.DialogLifecycle;
import com.elravia.quick.gui.dialog.PopupWindowManager;
import com.elravia.quick.image2.ActionDispatcher;
import com.elravia.quick.image2.QuickUtil;
import com.elravia.quick.image2.TrafficStatsHelper;
import com.elravia.quick.factory.ShortcutFactory;
import com.elravia.quick.model.MenuEntry;
import com.elravia.quick.setting.SettingItemComparator;
import com.elravia.quick.menu.MenuFactory;
import com.elravia.quick.settingrow.ItemSlots;
import com.elravia.quick.settingrow.RowRenderer;
import com.elravia.quick.shortcut.ShortcutDatabase;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles clicks, long clicks and touches for its own views, callbacks from the
 * dialog and the pager, and replies from message sending. Many steps are static methods that take
 * the service as an argument and read or write its package-private fields directly.
 */
public class QuickService extends Service implements
		View.OnClickListener,
		View.OnLongClickListener,
		View.OnTouchListener,
		SendCallback,
		FloatationDialog.OnKeyListener,
		HorizontalPager.OnScreenSwitchListener,
		DialogHost,
		DialogLifecycle {

	public QuickService() {
	}

	/**
	 * Parameter types used in onCreate to look up startForeground(int, Notification) by
	 * reflection. If either lookup fails, both Method fields are set to null, and
	 * showForegroundNotification and hideForegroundNotification then only post or cancel the
	 * notification.
	 */
	private static final Class[] startForegroundSignature = new Class[] {
			int.class, Notification.class };
	private static final Class[] stopForegroundSignature = new Class[] { boolean.class };
	/**
	 * Window parameters for the floating button. Because gravity is TOP|RIGHT, x is measured from
	 * the right edge of the screen and y from the top. The field is static, so every instance
	 * shares one object, and onCreate, resetFloatationView and onConfigurationChanged all write to
	 * it.
	 */
	static LayoutParams layoutParams = new LayoutParams();
	/**
	 * Gets the row renderers for setting ids 1, 13, 6, 9 and 2 from loadSettingRows.
	 */
	ItemSlots mActionRegistry;
	LinearLayout settingsLayout;
	/**
	 * MenuEntry objects that loadSettingRows clears, refills and sorts each time it runs.
	 */
	ArrayList menuItems;
	/**
	 * Only the THEME_RIGHT theme uses these two backgrounds; updateBackground and
	 * onConfigurationChanged choose between them by horizontal position.
	 */
	private Drawable leftBackground;
	private Drawable rightBackground;
	ShortcutDatabase database;
	SettingsIconLoader iconLoader;
	TextView batteryText;
	private CharSequence notificationTitle;
	Notification notification;
	private PendingIntent contentIntent;
	private NotificationManager notificationManager;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	ExecutorService executor;
	private GestureDetector gestureDetector;
	private String language;
	String indexTitle1;
	String indexDesc1;
	String indexTitle2;
	String indexDesc2;
	String indexTitle3;
	String indexDesc3;
	String indexTitle4;
	String indexDesc4;
	String indexTitle5;
	String indexDesc5;
	/**
	 * Vertical offset of the button in pixels, measured from the top of the screen.
	 */
	private int floatationY;
	List<ActivityManager.RunningTaskInfo> runningTasks;
	ActivityManager.RunningTaskInfo runningTaskInfo;
	String topPackage;
	/**
	 * Cumulative /proc/stat counters from the previous updateCpuUsage call. All start at zero, so
	 * the first reading covers the time since boot.
	 */
	long lastUser;
	long lastSystem;
	long lastIoWait;
	long lastIrq;
	long lastSoftIrq;
	long lastIdle;
	/**
	 * Differences between the last two counter reads, stored by updateCpuUsage.
	 */
	int userDelta;
	int systemDelta;
	int ioWaitDelta;
	int irqDelta;
	int softIrqDelta;
	int idleDelta;
	/**
	 * Text that follows the first two characters of a day entry's date. Each parsed day overwrites
	 * it, so the last day whose date is longer than two characters sets it.
	 */
	String weatherTip;
	/**
	 * The save button sets pendingCity and cityChangePending. After a parse that reports error 0,
	 * parseWeatherData stores the city under "location" and clears the flag.
	 */
	String pendingCity;
	boolean cityChangePending;
	private String weatherUpdateDate;
	String pm25Value;
	String currentCity;
	List weatherItems;
	/**
	 * parseWeatherData checks this inside both of its loops. When it is true, the method returns
	 * at once, without sending message 4 and without committing a pending city.
	 */
	boolean weatherCancelled;
	LinearLayout weatherContainer;
	private EditText cityEdit;
	/**
	 * Coordinates relative to the view, used as the drag reference point; during a drag they move
	 * with the finger.
	 */
	float touchDownX;
	float touchDownY;
	/**
	 * Screen coordinates of the latest touch event. updateFloatationPosition centres the button
	 * horizontally on them.
	 */
	float rawTouchY;
	float rawTouchX;
	private StatusMonitor statusMonitor;
	private int floatationX;
	float cpuUsage;
	ProcessMonitor memoryInfo;
	/**
	 * ProcessMonitor.readAvailableMemory multiplied by 1024, read once in onCreate and used as the
	 * 100% figure in updateMemoryUsage.
	 */
	long totalMemory;
	FloatationDialog floatationDialog;
	private CircleFlowIndicator flowIndicator;
	private Animation clickAnimation;
	TextView statusText;
	private TextView weekdayText;
	TextView timeText;
	private TextView dateText;
	/**
	 * Slot number, from 0 to 11, of the last long-pressed shortcut image. It is sent as the "sort"
	 * extra when the edit entry opens ShortcutActivity.
	 */
	private int selectedIndex;
	ActivityManager activityManager;
	private IntentFilter receiverFilter;
	Dialog currentDialog;
	TelephonyManager telephonyManager;
	private LinearLayout floatationLayout;
	private int orientation;
	/**
	 * Distance in pixels that a finger must move before handleFloatationTouch treats the gesture
	 * as a drag.
	 */
	int touchSlop;
	SharedPreferences preferences;
	View floatationView;
	LayoutInflater inflater;
	WindowManager windowManager;
	View dialogView;
	private List homeActivities;
	private Intent homeIntent;
	/**
	 * Pixel size of the current theme's bitmap, set by loadBackgroundSize. 64 is both the start
	 * value and the value used when that bitmap cannot be decoded.
	 */
	private int floatationHeight = 64;
	private int floatationWidth = 64;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Package names of every activity that answers the home intent, each stored as both key and
	 * value. onCreate fills it.
	 */
	Map homePackages = new HashMap();
	/**
	 * Stays 0 until onCreate reads the display metrics. dialogWidth is initialised from
	 * screenWidth while screenWidth is still 0, so it is 0 until onConfigurationChanged sets it.
	 */
	private float density = 0;
	int dialogWidth = screenWidth;
	private final String tag = "QuickService";
	/**
	 * While this is true, resetFloatationView and onShow do not add the button window back, and
	 * onDestroy cancels the information notification.
	 */
	boolean floatationHidden = false;
	/**
	 * The position in this array is the slot number stored as AppInfo.sortOrder. bindShortcutViews
	 * and the delete handler use that number to find the ImageView.
	 */
	int[] quickImageIds = {
			R.id.quickImage1,
			R.id.quickImage2,
			R.id.quickImage3,
			R.id.quickImage4,
			R.id.quickImage5,
			R.id.quickImage6,
			R.id.quickImage7,
			R.id.quickImage8,
			R.id.quickImage9,
			R.id.quickImage10,
			R.id.quickImage11,
			R.id.quickImage12
	};
	/**
	 * Page of the horizontal pager. onConfigurationChanged resets it to 0, and the pager's own
	 * current page is saved as "ServiceDisplayId" in onDestroy.
	 */
	private int currentScreen = 0;
	/**
	 * Reused argument arrays for the reflective calls to startForeground and stopForeground.
	 */
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];
	private int savedFloatationX = 0;
	/**
	 * Default vertical position in dp, used when no "FloatationY" preference exists.
	 */
	private int savedFloatationY = 92;
	String savedLocation = "";
	LinearLayout quickListLayout = null;
	/**
	 * 0 while the touch can still be a tap, 1 once the finger has moved beyond the touch slop. It
	 * goes back to 0 on up and on cancel.
	 */
	int touchState = 0;
	/**
	 * Each task is built with this service. statusTask, and speedTask when enabled, are posted on
	 * the handler in onCreate and removed in onDestroy. weatherFetcher, loadItemsTask and
	 * loadMenuTask run on new threads started from showDialog or from the save button.
	 */
	private Runnable weatherFetcher = new HttpFetchTask(this);
	List quickItems = new ArrayList();
	private Runnable loadItemsTask = new QuickServiceShortcutTask(this);
	private Runnable loadMenuTask = new QuickServiceMenuTask(this);
	private BroadcastReceiver receiver = new QuickServiceReceiver(this);
	Runnable notificationTask = new QuickServiceNotificationTask(this);
	Handler handler = new QuickServiceHandler(this);
	int tickCount = 0;
	int lastTick = 0;
	Runnable statusTask = new QuickServiceStatusTask(this);
	/**
	 * -1 until a memory reading has been stored; after that it holds the last available-memory
	 * value shown.
	 */
	long lastMemory = -1L;
	long lastRxBytes = 0L;
	Runnable speedTask = new QuickServiceSpeedTask(this);
	private final IBinder binder = new QuickServiceBinder(this);

	/**
	 * Drops the reference to the last dialog recorded by onDialogShown.
	 */
	static void clearDialog(QuickService service) {
		service.currentDialog = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Installs CrashHandler for uncaught exceptions on every thread in the process, including
		// the loader threads started later.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		
		// The start time is written only the first time, so recreating the service keeps the first
		// recorded value.
		if (QuickApplication.startTime == 0) {
			QuickApplication.startTime = System.currentTimeMillis();
		}
		iconLoader = new SettingsIconLoader(getBaseContext(), 1);
		gestureDetector = new GestureDetector(getBaseContext(),
				new QuickServiceGestureListener(this));
		database = new ShortcutDatabase(getBaseContext());
		memoryInfo = new ProcessMonitor(getBaseContext());
		leftBackground = this.getResources().getDrawable(
				R.drawable.floatation_bg_left);
		rightBackground = this.getResources().getDrawable(
				R.drawable.floatation_bg_right);
		// A single worker thread, so submitted jobs run one at a time. onDestroy shuts it down.
		executor = Executors.newFixedThreadPool(1);
		menuItems = new ArrayList();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		preferences = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext());
		statusMonitor = new StatusMonitor(this);
		// The status monitor runs for the life of the service; onDestroy stops it.
		statusMonitor.setRunning(true, this);
		telephonyManager = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		density = getResources().getDisplayMetrics().density;
		// The theme must be known before loadBackgroundSize, because the theme decides which
		// bitmap sets the window size.
		AppSettings.floatingTheme = preferences.getInt("FloatingTheme", 0);
		loadBackgroundSize();
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				LAYOUT_INFLATER_SERVICE);
		activityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		this.orientation = getResources().getConfiguration().orientation;
		ViewConfiguration configuration = ViewConfiguration
				.get(getBaseContext());
		// getMethod finds public methods inherited from Service. On platforms without these
		// methods the lookup throws, and the notification then only goes through
		// NotificationManager.
		try {
			startForegroundMethod = getClass().getMethod("startForeground",
					startForegroundSignature);
			stopForegroundMethod = getClass().getMethod("stopForeground",
					stopForegroundSignature);
		} catch (NoSuchMethodException e) {
			startForegroundMethod = stopForegroundMethod = null;
		}
		this.screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		this.touchSlop = configuration.getScaledTouchSlop();
		// Saved positions are in dp and are scaled by density here. With density 2.0 and the
		// default Y of 92, the button starts 184 px from the top.
		savedFloatationX = preferences.getInt("FloatationX", 0);
		savedFloatationY = preferences.getInt("FloatationY", 92);
		floatationX = (int) (savedFloatationX * this.density);
		floatationY = (int) (savedFloatationY * this.density);
		floatationView = inflater.inflate(
				R.layout.quickfloatationlayout, null);
		floatationLayout = (LinearLayout) this.floatationView
				.findViewById(R.id.floatationLinearLayout);
		// For THEME_RIGHT, the background depends on which half of the screen the button is in, so
		// it is chosen now from the restored x.
		if (AppSettings.floatingTheme == AppSettings.THEME_RIGHT) {
			updateBackground();
		}
		// TYPE_PHONE puts the button above other apps. FLAG_NOT_FOCUSABLE keeps key input away
		// from it, and FLAG_NOT_TOUCH_MODAL lets touches outside its bounds reach the windows
		// below.
		layoutParams.type = LayoutParams.TYPE_PHONE;
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.x = this.floatationX;
		layoutParams.y = this.floatationY;
		layoutParams.width = floatationWidth;
		layoutParams.height = floatationHeight;
		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		language = getResources().getConfiguration().locale.getLanguage();
		mActionRegistry = new ItemSlots();

		// Custom actions and system state changes (battery, Wi-Fi, Bluetooth, hotspot,
		// connectivity, phone state), all delivered to receiver.
		receiverFilter = new IntentFilter();
		receiverFilter
				.addAction("action.onequick.show.floatation.window");
		receiverFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		receiverFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		receiverFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		receiverFilter
				.addAction("android.intent.action.onequick.START_SERVICE_DIALOG");
		receiverFilter
				.addAction("android.intent.action.onequick.END_SERVICE_DIALOG");
		receiverFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		receiverFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		receiverFilter
				.addAction("android.intent.action.onequick.UPDATE_SYNC");
		receiverFilter
				.addAction("android.intent.action.onequick.UPDATE_GPS");
		receiverFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		receiverFilter
				.addAction("android.intent.action.onequick.UPDATE_NOTIFICATION");
		receiverFilter.addAction("action.onequick.REFRESH_SPEED_FLOAT");
		receiverFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		receiverFilter
				.addAction("action.onequick.show.floatation.window.notification");

		// A failed registration is only logged. onDestroy unregisters inside a try, so a receiver
		// that was never registered does not stop the shutdown.
		try {
			this.registerReceiver(receiver, receiverFilter);
		} catch (Exception e) {
			Log.e("QuickService", "Exception", e);
		}

		// Asks the package manager for every activity that handles the home intent and records
		// their package names. Entries with no activity info or an empty package name are skipped.
		homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homePackages.clear();
		homeActivities = getPackageManager().queryIntentActivities(homeIntent, 0);
		if (homeActivities != null) {
			for (Object obj : homeActivities) {
				ResolveInfo resolveInfo = (ResolveInfo) obj;
				if (resolveInfo != null && resolveInfo.activityInfo != null && !StringUtils.isEmpty(resolveInfo.activityInfo.packageName)) {
					homePackages.put(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.packageName);
				}
			}
		}
		
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		this.notificationTitle = getText(R.string.the_floatting_window);
		// Builds the ongoing notification with the older Notification constructor and
		// setLatestEventInfo. It is posted only when the notification preference is on.
		notification = new Notification(R.drawable.icon_notification,
				notificationTitle, System.currentTimeMillis());
		this.totalMemory = ProcessMonitor.readAvailableMemory() * 1024L;
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		final Intent intent;
		// The assignment inside the condition also stores KeepInMemory in AppSettings. When it is
		// false, tapping the notification opens SplashActivity; when true, it opens QuickActivity.
		if (!(AppSettings.keepInMemory = preferences.getBoolean(
				"KeepInMemory", false))) {
			intent = new Intent(getBaseContext(), SplashActivity.class);
		} else {
			intent = new Intent(getBaseContext(), QuickActivity.class);
		}
		intent.putExtra("ExtraSideBarSettings", false);
		// FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with request code
		// 0 instead of keeping the old ones.
		contentIntent = PendingIntent.getActivity(getBaseContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getBaseContext(), notificationTitle,
				getText(R.string.tap_to_quick_settings), contentIntent);
		AppSettings.notificationEnabled = preferences.getBoolean(
				AppSettings.NOTIFICATION, false);
		QuickConfig.floatationWindowType = preferences
				.getInt(QuickConfig.KEY_FLOATATION_WINDOW_TYPE, 1);
		QuickConfig.floatationContent = preferences.getInt(QuickConfig.KEY_FLOATATION_CONTENT, 0);
		AppSettings.ringtone = preferences.getBoolean("Ringtone", true);
		AppSettings.vibrate = preferences.getBoolean("Vibrate", false);
		QuickConfig.floatationAnimation = preferences.getInt(
				QuickConfig.KEY_FLOATATION_ANIMATION, 0);
		AppSettings.floatingColor = preferences.getInt("FloatingColor", 0xfff3f3f4);
		AppSettings.floatSpeed = preferences.getBoolean("FloatSpeed", false);
		AppSettings.themeIndex = preferences.getInt("ThemeNewBackground", 0);

		// The notification preference decides whether the service runs in the foreground with the
		// notification or removes both.
		if (!AppSettings.notificationEnabled) {
			hideForegroundNotification();
		} else {
			showForegroundNotification(notification);
		}
		TrafficStatsHelper.initTrafficStats();
		// The dialog layout is inflated once and reused on every showDialog, which is why
		// showDialog clears its containers before filling them.
		dialogView = inflater.inflate(R.layout.quickfloatationdailog, null);

		((HorizontalPager) dialogView
				.findViewById(R.id.serverHorizontalPager))
				.setOnScreenSwitchListener(this);
		weekdayText = (TextView) this.dialogView
				.findViewById(R.id.weekdayText);
		timeText = (TextView) this.dialogView.findViewById(R.id.timeText);
		batteryText = (TextView) this.dialogView
				.findViewById(R.id.batteryText);
		timeText.setOnClickListener(this);
		dateText = (TextView) this.dialogView.findViewById(R.id.dateText);
		dialogView.findViewById(R.id.smsImage).setOnClickListener(this);
		dialogView.findViewById(R.id.callImage).setOnClickListener(this);
		dialogView.findViewById(R.id.floatationCloseImage)
				.setOnClickListener(this);
		clickAnimation = AnimationUtils.loadAnimation(this.getBaseContext(),
				R.anim.sat_item_anim_click);
		clickAnimation.setAnimationListener(new QuickServiceAnimationListener(
				this));
		statusText = (TextView) floatationView
				.findViewById(R.id.floatationStatus);
		applyTheme();
		this.floatationLayout.setOnTouchListener(this);
		settingsLayout = (LinearLayout) dialogView
				.findViewById(R.id.settingsLinearLayout);
		// The dialog window type is set to TYPE_PHONE so it can appear above other apps even
		// though the service has no activity.
		floatationDialog = new FloatationDialog(this, R.style.SampleDialog);
		floatationDialog.setFloatingWindowListener(this);
		floatationDialog.setOnKeyListener(this);
		floatationDialog.setContentView(dialogView);
		floatationDialog.getWindow().setType(LayoutParams.TYPE_PHONE);
		this.flowIndicator = (CircleFlowIndicator) dialogView
				.findViewById(R.id.viewflowindic);

		// For any language except "zh", the weather page is removed and the indicator shows two
		// pages. Otherwise the page is made visible and the indicator counts every child of the
		// pager.
		if (!"zh".equals(language)) {
			((HorizontalPager) dialogView
					.findViewById(R.id.serverHorizontalPager))
					.removeView(dialogView.findViewById(R.id.weatherLayout));
			flowIndicator.setCount(2);
		} else {
			dialogView.findViewById(R.id.weatherLayout).setVisibility(
					View.VISIBLE);
			flowIndicator
					.setCount(((HorizontalPager) dialogView
							.findViewById(R.id.serverHorizontalPager))
							.getChildCount());
		}

		flowIndicator.setFlowWidth(screenWidth);

		// Restores the page saved in onDestroy. The indicator is moved to match without animation.
		this.currentScreen = preferences.getInt("ServiceDisplayId", 0);
		((HorizontalPager) dialogView
				.findViewById(R.id.serverHorizontalPager)).setCurrentScreen(
				currentScreen, false);
		flowIndicator.onSwitched(currentScreen);
		// The weather views exist only when the weather page was kept. For other languages
		// cityEdit, weatherContainer and weatherItems stay null, and only "zh" paths touch them.
		if (dialogView.findViewById(R.id.weatherLayout) != null) {
			dialogView.findViewById(R.id.editImage).setOnClickListener(this);
			cityEdit = (EditText) dialogView.findViewById(R.id.cityEidt);
			dialogView.findViewById(R.id.saveButton).setOnClickListener(this);
			weatherContainer = (LinearLayout) this.dialogView
					.findViewById(R.id.weatherLinearLayout);
			// A fixed default city name is used as the hint when no "location" preference has been
			// saved.
			savedLocation = this.preferences.getString("location",
					"\u4e0a\u6d77");
			cityEdit.setHint(savedLocation);
			this.weatherItems = new ArrayList();
		}
		// Adds the button window for the first time. The earlier resetFloatationView call inside
		// applyTheme returned early because floatationDialog was still null then.
		this.resetFloatationView();
		handler.post(statusTask);
		if (AppSettings.floatSpeed) {
			handler.post(speedTask);
		}

	}

	/**
	 * Decodes the theme's bitmap only to read its pixel size, then recycles it. If the theme
	 * matches none of the branches, bitmap stays null; the NullPointerException from getHeight is
	 * caught, and the size falls back to 64 by 64. Running out of memory while decoding also gives
	 * 64.
	 */
	private void loadBackgroundSize() {
		Bitmap bitmap = null;
		try {
			if (AppSettings.floatingTheme == AppSettings.THEME_RIGHT) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.floatation_bg_right);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_QUICKTOUCH) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.quick_touch_normal);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_HOLO) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.holo_touch_pressed);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_HOLOTOUCH) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.holo_touch_pressed);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_GREEN) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.grean_touch_pressed);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_CIRCLE) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.circle_touch_normal);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_HELLOKITTY) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.hello1);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_TORTOISE) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.tortoise);
			}
			this.floatationHeight = bitmap.getHeight();
			this.floatationWidth = bitmap.getWidth();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception ex) {
			this.floatationHeight = 64;
			this.floatationWidth = 64;
		} catch (OutOfMemoryError ome) {
			this.floatationHeight = 64;
			this.floatationWidth = 64;
		}
	}

	final void updateVisibility() {
		if (floatationView != null) {
			floatationView.isShown();
		}
		if (floatationDialog != null) {
			floatationDialog.isShowing();
		}
	}

	/**
	 * Uses R.string.the_floatting_window as the notification id for both startForeground and
	 * notify, so hideForegroundNotification can cancel with the same id. Failures of the
	 * reflective call are logged, and the notification is still posted.
	 */
	final void showForegroundNotification(Notification notification) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		if (startForegroundMethod != null) {
			startForegroundArgs[0] = Integer.valueOf(R.string.the_floatting_window);
			startForegroundArgs[1] = notification;
			try {
				startForegroundMethod.invoke(this, startForegroundArgs);
			} catch (InvocationTargetException e) {
				Log.w("MyApp", "Unable to invoke startForeground", e);
			} catch (IllegalAccessException e) {
				Log.w("MyApp", "Unable to invoke startForeground", e);
			}
		}
		notificationManager.notify(R.string.the_floatting_window,
				notification);
	}

	/**
	 * stopForeground is called with true, which also removes the foreground notification. The
	 * explicit cancel then covers the case where reflection found no method.
	 */
	final void hideForegroundNotification() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		if (stopForegroundMethod != null) {
			stopForegroundArgs[0] = Boolean.TRUE;
			try {
				stopForegroundMethod.invoke(this, stopForegroundArgs);
			} catch (InvocationTargetException e) {
				Log.w("MyApp", "Unable to invoke stopForeground", e);
			} catch (IllegalAccessException e) {
				Log.w("MyApp", "Unable to invoke stopForeground", e);
			}
		}
		notificationManager.cancel(R.string.the_floatting_window);
	}

	/**
	 * Saves the pager page and the button position first, so they are stored even if the teardown
	 * below throws. Window removal, handler callbacks, the status monitor and the receiver are
	 * released inside one try. The status callback is removed again and the executor is shut down
	 * after it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putInt("ServiceDisplayId", ((HorizontalPager) dialogView
				.findViewById(R.id.serverHorizontalPager)).getCurrentScreen());
		editor.commit();
		saveFloatationPosition();
		if (floatationHidden) {
			QuickUtil.cancelNotification(getBaseContext(),
					R.string.the_floating_window_infomation);
		}
		try {
			updateVisibility();
			if (floatationView != null && floatationView.isShown()) {
				windowManager.removeView(floatationView);
			}
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}
			handler.removeCallbacks(speedTask);
			handler.removeCallbacks(this.statusTask);
			statusMonitor.setRunning(false, this);
			unregisterReceiver(receiver);
		} catch (Exception ex) {
			Log.e("QuickService", "Exception", ex);
		}
		handler.removeCallbacks(this.statusTask);
		executor.shutdown();
		this.stopSelf();
	}

	/**
	 * x is measured from the right edge, so an x in the upper half of the width means the button
	 * sits on the left side of the screen. On a 720 px wide screen, x = 400 is at least 360, so
	 * the left background is used; x = 200 uses the right one. The background is replaced only
	 * when it differs.
	 */
	private void updateBackground() {
		if (floatationLayout != null) {
			if (this.floatationX >= screenWidth / 2
					&& this.floatationX <= screenWidth) {
				if (floatationLayout.getBackground() != this.leftBackground) {
					floatationLayout.setBackgroundDrawable(this.leftBackground);
				}
			} else {
				if (floatationLayout.getBackground() != this.rightBackground) {
					floatationLayout.setBackgroundDrawable(this.rightBackground);
				}
			}
		}
	}

	/**
	 * Turns the raw touch point into a right-anchored offset and re-reads the screen size, since
	 * rotation can change it. With a width of 720, rawTouchX 500 and a 64 px button: x = 720 − 500
	 * − 32 = 188. With rawTouchY 300: y = 300 − 64 = 236. The window is moved only while it is
	 * attached, and errors from updateViewLayout are ignored.
	 */
	final void updateFloatationPosition() {
		this.screenWidth = getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = getResources().getDisplayMetrics().heightPixels;
		orientation = getResources().getConfiguration().orientation;
		floatationX = (int) (this.screenWidth - this.rawTouchX - this.floatationWidth / 2);
		floatationY = (int) (this.rawTouchY - this.floatationHeight);
		if (AppSettings.floatingTheme == AppSettings.THEME_RIGHT) {
			updateBackground();
		}
		layoutParams.x = this.floatationX;
		layoutParams.y = this.floatationY;

		if (floatationView != null && floatationView.isShown()) {
			try {
				windowManager.updateViewLayout(this.floatationView,
						layoutParams);
			} catch (Exception ex) {
			}
		}
	}

	// Drags the floating button once the finger has moved beyond the touch slop.
	static void handleFloatationTouch(QuickService service, MotionEvent event) {
		// Raw coordinates are stored on every event, so updateFloatationPosition always uses the
		// latest finger position.
		service.rawTouchY = event.getRawY();
		service.rawTouchX = event.getRawX();
		switch (event.getAction()) {
		// A new press starts as a possible tap and records the reference point.
		case MotionEvent.ACTION_DOWN:
			service.touchState = 0;
			service.touchDownY = event.getY();
			service.touchDownX = event.getX();
			break;
		// After a drag, the final position is applied and saved. A press that never passed the
		// slop leaves the position alone.
		case MotionEvent.ACTION_UP:
			if (service.touchState == 1) {
				service.updateFloatationPosition();
				service.saveFloatationPosition();
			}
			service.touchState = 0;
			break;
		case MotionEvent.ACTION_MOVE: {
			float moveX = event.getX();
			// Each axis is compared on its own. With a slop of 16, a 20 px horizontal move starts
			// a drag even if the vertical move is 0. The flag stays set until up or cancel.
			if ((int) Math.abs(moveX - service.touchDownX) > service.touchSlop) {
				service.touchState = 1;
			}
			float moveY = event.getY();
			if ((int) Math.abs(moveY - service.touchDownY) > service.touchSlop) {
				service.touchState = 1;
			}
			// The reference point follows the finger, so later slop checks compare against the
			// last position. Each move writes the position to preferences.
			if (service.touchState == 1) {
				service.touchDownX = moveX;
				service.touchDownY = moveY;
				service.updateFloatationPosition();
				service.saveFloatationPosition();
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			service.touchState = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * The gesture detector decides whether the touch counts as handled; its result is returned
	 * unchanged.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Stores the position in dp, truncated toward zero. With density 2.0, x = 185 px is saved as
	 * 92 and comes back as 184 px on the next start.
	 */
	final void saveFloatationPosition() {
		SharedPreferences.Editor editor = this.preferences.edit();
		int savedX = (int) (floatationX / density);
		int savedY = (int) (floatationY / density);
		editor.putInt("FloatationX", savedX);
		editor.putInt("FloatationY", savedY);
		editor.commit();
	}

	/**
	 * Sizes the dialog for the current orientation. Landscape uses a 400 dp wide window and a 240
	 * dp pager. Portrait uses wrap-content, with a 300 dp pager when screenWidth is 240 px or less
	 * and 380 dp otherwise. Animation values 0 to 4 choose an entry animation; any other value
	 * shows the dialog without one.
	 */
	final void showDialog() {
		if (floatationDialog == null || dialogView == null) {
			return;
		}
		this.orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (floatationDialog != null) {
				floatationDialog.getWindow().setLayout((int) (400 * density),
						LayoutParams.WRAP_CONTENT);
			}
			((HorizontalPager) dialogView
					.findViewById(R.id.serverHorizontalPager))
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							(int) (240 * density)));
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (floatationDialog != null) {
				floatationDialog.getWindow().setLayout(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}
			if (this.screenWidth <= 240) {
				((HorizontalPager) dialogView
						.findViewById(R.id.serverHorizontalPager))
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (300 * density)));
			} else {
				((HorizontalPager) dialogView
						.findViewById(R.id.serverHorizontalPager))
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (380 * density)));
			}
		}
		Animation animation = null;
		switch (QuickConfig.floatationAnimation) {
		case 0:
			animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			dialogView.startAnimation(animation);
			break;
		case 1:
			animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
			dialogView.startAnimation(animation);
			break;
		case 2:
			animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			dialogView.startAnimation(animation);
			break;
		case 3:
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
			dialogView.startAnimation(animation);
			break;
		case 4:
			animation = AnimationUtils.loadAnimation(this, R.anim.scale_fade_in);
			dialogView.startAnimation(animation);
			break;
		}
		// The button window is removed while the dialog is open; resetFloatationView or onShow
		// adds it back later.
		updateVisibility();
		if (floatationView != null && floatationView.isShown()) {
			windowManager.removeView(floatationView);
		}
		floatationDialog.show();
		// Clears content from the previous show before the loader threads post fresh rows and
		// shortcuts.
		settingsLayout.removeAllViews();
		iconLoader.clear();
		quickItems.clear();
		timeText.setText(QuickUtil.formatTime(System.currentTimeMillis()));
		dateText.setText(new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(System.currentTimeMillis())));
		weekdayText.setText(QuickUtil.getWeekdayName(getBaseContext(),
				new Date(System.currentTimeMillis())));
		orientation = getResources().getConfiguration().orientation;
		// Large screens and tablets always get the horizontal shortcut layout. Phones get it only
		// in landscape and otherwise use the vertical one.
		if (QuickApplication.app.isLargeScreen()
				|| DeviceUtils.isTablet(this.getBaseContext())) {
			quickListLayout = (LinearLayout) inflater
					.inflate(R.layout.quickhorizontallayout, null);
		} else {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				quickListLayout = (LinearLayout) inflater
						.inflate(R.layout.quickhorizontallayout, null);
			} else {
				quickListLayout = (LinearLayout) inflater
						.inflate(R.layout.quickverticallayout, null);
			}

		}
		
		((LinearLayout) dialogView.findViewById(R.id.floationInfo))
				.removeAllViews();
		((LinearLayout) dialogView.findViewById(R.id.floationInfo))
				.setOrientation(LinearLayout.VERTICAL);
		((LinearLayout) dialogView.findViewById(R.id.floationInfo)).addView(
				quickListLayout, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, 1));
		// Weather is fetched only for the "zh" language, which is also the only case where the
		// weather views exist. Without a network, error 1 is shown. Otherwise the loading view
		// appears, cached "weatherdata" is parsed at once, and a fresh fetch starts on a new
		// thread. Any exception sends message 5 with argument 2 to the handler.
		if ("zh".equals(language)) {
			if (!QuickUtil.isNetworkAvailable(getBaseContext())) {
				showWeatherError(1);
			} else {
				weatherContainer.setVisibility(View.GONE);
				dialogView.findViewById(R.id.loadingLinearLayout).setVisibility(
						View.VISIBLE);
				try {
					String cityEntity = preferences.getString(
							"weatherdata", "");
					if (!StringUtils.isEmpty(cityEntity)) {
						parseWeatherData(cityEntity);
					}
					new Thread(weatherFetcher).start();
				} catch (Exception ex) {
					MessageSender.sendMessage(handler, 5, 2);
				}
			}
		}
		// Each show starts two new threads: one loads the saved shortcuts and one builds the
		// setting rows.
		new Thread(loadItemsTask).start();
		new Thread(loadMenuTask).start();
	}

	/**
	 * Static entry point that forwards to the private showWeatherError.
	 */
	static void notifyWeatherError(QuickService service, int errorType) {
		service.showWeatherError(errorType);
	}

	/**
	 * Replaces the weather page content with one line of text: errorType 1 gives the network
	 * message, and any other value gives the invalid-city message.
	 */
	private void showWeatherError(int errorType) {
		dialogView.findViewById(R.id.loadingLinearLayout)
				.setVisibility(View.GONE);
		weatherContainer.setVisibility(View.VISIBLE);
		weatherContainer.removeAllViews();
		TextView informationText = new TextView(getBaseContext());
		informationText.setTextColor(getResources().getColor(R.color.white));
		informationText.setTextSize(14);
		if (errorType == 1) {
			informationText.setText(R.string.unable_to_connect_to_the_network);
		} else {
			informationText.setText(R.string.city_is_invalid);
		}
		weatherContainer.addView(informationText);
	}

	/**
	 * Does nothing when the weather page was removed, because cityEdit and the edit layout exist
	 * only with it.
	 */
	private void hideEditInput() {
		if (dialogView.findViewById(R.id.weatherLayout) != null) {
			cityEdit.clearFocus();
			dialogView.findViewById(R.id.editLayout).setVisibility(View.GONE);
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(cityEdit.getWindowToken(), 0);
		}
	}

	/**
	 * Rebuilds the weather page from the fields filled by parseWeatherData. The order is: tip,
	 * PM2.5 value, air-quality band, one row per day, then up to five index rows. It changes
	 * views, so it has to run on the main thread.
	 */
	static void showWeather(QuickService service) {
		((TextView) service.dialogView.findViewById(R.id.weatherName))
				.setText(service.currentCity);
		LayoutInflater layoutInflater = (LayoutInflater) service
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		service.weatherContainer.removeAllViews();
		if (!StringUtils.isEmpty(service.weatherTip)) {
			service.weatherTip = service.weatherTip.trim();
			View tipView = layoutInflater.inflate(R.layout.weathertiplayout, null);
			TextView titleText = (TextView) tipView.findViewById(R.id.title);
			TextView contentText = (TextView) tipView.findViewById(R.id.contentView);
			titleText.setTextSize(20);
			contentText.setTextSize(20);
			contentText.setTextColor(service.getResources().getColor(R.color.white));
			titleText.setTextColor(service.getResources().getColor(R.color.white));
			contentText.setVisibility(View.GONE);
			titleText.setText(service.weatherTip);
			service.weatherContainer.addView(tipView);
		}
		if (!StringUtils.isEmpty(service.pm25Value)) {
			View pmView = layoutInflater.inflate(R.layout.weathertiplayout, null);
			TextView titleText = (TextView) pmView.findViewById(R.id.title);
			TextView contentText = (TextView) pmView.findViewById(R.id.contentView);
			titleText.setTextSize(20);
			contentText.setTextSize(20);
			titleText.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			contentText.setTextColor(service.getResources().getColor(R.color.white));
			titleText.setTextColor(service.getResources().getColor(R.color.white));
			contentText.setText(service.pm25Value);
			titleText.setText("PM2.5");
			service.weatherContainer.addView(pmView);
		}
		View airView = layoutInflater.inflate(R.layout.weathertiplayout, null);
		ImageView airImage = (ImageView) airView.findViewById(R.id.weatherImage);
		airImage.setVisibility(View.VISIBLE);
		TextView airTitle = (TextView) airView.findViewById(R.id.title);
		airTitle.setText(R.string.air_quality);
		airTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		TextView airContent = (TextView) airView.findViewById(R.id.contentView);
		airContent.setTextColor(service.getResources().getColor(R.color.white));
		airTitle.setTextColor(service.getResources().getColor(R.color.white));
		// Maps PM2.5 to a band. For example, "75" falls in 51–100 and shows the yellow image with
		// "good". Text that is not a number throws inside the try, and the air-quality row is left
		// out. A negative value matches no band, but the row is still added without text.
		try {
			if (!StringUtils.isEmpty(service.pm25Value)) {
				int pm25 = Integer.parseInt(service.pm25Value);
				if (pm25 >= 0 && pm25 <= 50) {
					airImage.setImageResource(R.drawable.pm25green);
					airContent.setText(R.string.excellent);
				} else if (pm25 >= 51 && pm25 <= 100) {
					airImage.setImageResource(R.drawable.pm25yellow);
					airContent.setText(R.string.good);
				} else if (pm25 >= 101 && pm25 <= 150) {
					airImage.setImageResource(R.drawable.pm25orange);
					airContent.setText(R.string.light_pollution);
				} else if (pm25 >= 151 && pm25 <= 200) {
					airImage.setImageResource(R.drawable.pm25red);
					airContent.setText(R.string.moderate_pollution);
				} else if (pm25 >= 201 && pm25 <= 300) {
					airImage.setImageResource(R.drawable.pm25purple);
					airContent.setText(R.string.severe_pollution);
				} else if (pm25 >= 301) {
					airImage.setImageResource(R.drawable.pm25balck);
					airContent.setText(R.string.serious_pollution);
				}
				service.weatherContainer.addView(airView);
			}
		} catch (Exception ex) {
		}
		// Each day row shows ItemInfo.uri as the weather text, type plus category (temperature and
		// wind) on one line, and title as the short date.
		for (int index = 0; index < service.weatherItems.size(); index++) {
			ItemInfo item = (ItemInfo) service.weatherItems.get(index);
			View itemView = layoutInflater.inflate(R.layout.weatheritemlayout, null);
			QuickUtil.setWeatherIcon((ImageView) itemView.findViewById(R.id.weatherImage), item);
			TextView weatherText = (TextView) itemView.findViewById(R.id.weatherText);
			TextView weatherDate = (TextView) itemView.findViewById(R.id.weatherDate);
			TextView weatherWind = (TextView) itemView.findViewById(R.id.weatherWind);
			weatherText.setText(item.uri);
			weatherWind.setText(item.type + " " + item.category);
			weatherDate.setText(item.title);
			weatherWind.setTextColor(service.getResources().getColor(R.color.white));
			weatherText.setTextColor(service.getResources().getColor(R.color.white));
			weatherDate.setTextColor(service.getResources().getColor(R.color.white));
			service.weatherContainer.addView(itemView);
		}
		addWeatherIndex(service, layoutInflater, service.indexTitle1, service.indexDesc1);
		addWeatherIndex(service, layoutInflater, service.indexTitle2, service.indexDesc2);
		addWeatherIndex(service, layoutInflater, service.indexTitle3, service.indexDesc3);
		addWeatherIndex(service, layoutInflater, service.indexTitle4, service.indexDesc4);
		addWeatherIndex(service, layoutInflater, service.indexTitle5, service.indexDesc5);
		service.dialogView.findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
		service.weatherContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds a row only when both the title and the description are non-empty; the title gets a
	 * trailing colon.
	 */
	private static void addWeatherIndex(QuickService service, LayoutInflater layoutInflater,
			String title, String description) {
		if (!StringUtils.isEmpty(description) && !StringUtils.isEmpty(title)) {
			View indexView = layoutInflater.inflate(R.layout.weathertiplayout, null);
			TextView titleText = (TextView) indexView.findViewById(R.id.title);
			TextView contentText = (TextView) indexView.findViewById(R.id.contentView);
			contentText.setText(description);
			titleText.setText(title + ":");
			contentText.setTextColor(service.getResources().getColor(R.color.white));
			titleText.setTextColor(service.getResources().getColor(R.color.white));
			service.weatherContainer.addView(indexView);
		}
	}

	/**
	 * Static entry point that forwards to parseWeatherData; JSON errors pass through to the
	 * caller.
	 */
	static void parseWeather(QuickService service, String cityResults) throws JSONException {
		service.parseWeatherData(cityResults);
	}

	/**
	 * Expects an object with an integer "error", where 0 means success; a missing key throws
	 * JSONException to the caller. The day and index data are read, and message 4 is sent, only
	 * when "results" has exactly one element. A pending city is saved for any response with error
	 * 0. Any other error sends message 5 with argument 2.
	 */
	private void parseWeatherData(String cityResults) throws JSONException {
		JSONObject weatherData = new JSONObject(cityResults);
		if (weatherData.getInt("error") == 0) {
			JSONArray weatherArray = weatherData.getJSONArray("results");
			this.weatherUpdateDate = weatherData.getString("date");
			int weatherCount = weatherArray.length();
			weatherItems.clear();
			if (weatherCount == 1) {
				JSONObject weatherInfo = (JSONObject) weatherArray.get(0);
				pm25Value = weatherInfo.getString("pm25");
				currentCity = weatherInfo.getString("currentCity");
				JSONArray subItems = weatherInfo.getJSONArray("weather_data");
				int subCount = subItems.length();
				for (int index = 0; index < subCount; index++) {
					if (weatherCancelled) {
						return;
					}
					JSONObject subInfo = subItems.getJSONObject(index);
					String wind = subInfo.getString("wind");
					String weather = subInfo.getString("weather");
					String date = subInfo.getString("date");
					String nightPictureUrl = subInfo
							.getString("nightPictureUrl");
					String dayPictureUrl = subInfo.getString("dayPictureUrl");
					// Splits a date longer than two characters: the first two characters become
					// the row title and the rest becomes weatherTip. A ten-character date gives a
					// two-character title and an eight-character tip.
					if (!StringUtils.isEmpty(date)
							&& date.length() > 2) {
						weatherTip = date.substring(2);
						date = date.substring(0, 2);
					}
					String temperature = subInfo.getString("temperature");
					ItemInfo item = new ItemInfo();
					item.uri = weather;
					item.category = wind;
					item.type = temperature;
					item.title = date;
					item.path = nightPictureUrl;
					item.summary = dayPictureUrl;
					weatherItems.add(item);
				}
				JSONArray indexs = weatherInfo.getJSONArray("index");
				int indexCount = indexs.length();
				// Stores entry 0 in the first slot and entries 2, 3, 4 and 5 in slots two to five.
				// Entry 5 reads its title from "title" rather than "tipt". Entry 1 and entries
				// beyond 5 are not stored.
				for (int index = 0; index < indexCount; index++) {
					if (weatherCancelled) {
						return;
					}
					JSONObject subInfo = indexs.getJSONObject(index);
					if (index == 0) {
						indexTitle1 = subInfo.getString("tipt");
						indexDesc1 = subInfo.getString("des");
					} else if (index == 2) {
						indexTitle2 = subInfo.getString("tipt");
						indexDesc2 = subInfo.getString("des");
					} else if (index == 3) {
						indexTitle3 = subInfo.getString("tipt");
						indexDesc3 = subInfo.getString("des");
					} else if (index == 4) {
						indexTitle4 = subInfo.getString("tipt");
						indexDesc4 = subInfo.getString("des");
					} else if (index == 5) {
						indexTitle5 = subInfo.getString("title");
						indexDesc5 = subInfo.getString("des");
					}
				}
				MessageSender.sendMessage(handler, 4);
			}
			if (cityChangePending) {
				cityChangePending = false;
				savedLocation = pendingCity;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("location", pendingCity);
				editor.commit();
			}
		} else {
			MessageSender.sendMessage(handler, 5, 2);
		}
	}

	/**
	 * The pattern {0, 30} starts at once and vibrates for 30 ms; the repeat index -1 plays it only
	 * once.
	 */
	static void vibrate(QuickService service) {
		if (AppSettings.vibrate) {
			Vibrator vibrator = (Vibrator) service.getSystemService(VIBRATOR_SERVICE);
			long[] pattern = new long[2];
			pattern[1] = 30L;
			vibrator.vibrate(pattern, -1);
		}
	}

	// Loads the saved shortcuts and deletes rows whose activity no longer resolves.
	static void loadShortcuts(QuickService service) {
		// Columns are read by position: 0 id, 1 type, 3 title, 4 package, 5 URI, 6 slot, 8 toggle
		// id. Type 3 rows come from the toggle id and are not resolved. Type 6 rows are file paths
		// labelled with the file name. Other rows need a non-empty URI that resolves to an
		// activity; otherwise their id is queued for deletion.
		try {
			List invalidIds = new ArrayList();
			service.database.openWritableDatabase();
			Cursor cursor = service.database.queryQuickShortcuts();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					long id = cursor.getLong(0);
					int type = cursor.getInt(1);
					String title = cursor.getString(3);
					String packageName = cursor.getString(4);
					String uri = cursor.getString(5);
					int slot = cursor.getInt(6);
					int toggleId = cursor.getInt(8);
					if (type == 3) {
						AppInfo appInfo = new AppInfo();
						PickerItem settingInfo = ShortcutFactory.createPickerItem(service.getBaseContext(), toggleId);
						appInfo.id = id;
						appInfo.sortOrder = slot;
						appInfo.kind = type;
						appInfo.flags = toggleId;
						appInfo.label = settingInfo.getTitle();
						service.quickItems.add(appInfo);
						continue;
					}
					if (type == 6) {
						File file = new File(uri);
						AppInfo appInfo = new AppInfo();
						appInfo.id = id;
						appInfo.sortOrder = slot;
						appInfo.kind = type;
						appInfo.intentUri = uri;
						appInfo.label = file.getName();
						service.quickItems.add(appInfo);
						continue;
					}
					// Rows with an empty URI are skipped but not deleted. A URI that fails to
					// parse is logged and its row is kept.
					if (!StringUtils.isEmpty(uri)) {
						AppInfo appInfo = new AppInfo();
						try {
							Intent intent = Intent.parseUri(uri, 0);
							ResolveInfo resolveInfo = service.getBaseContext().getPackageManager()
									.resolveActivity(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
							if (resolveInfo != null) {
								appInfo.id = id;
								appInfo.resolveInfo = resolveInfo;
								appInfo.kind = type;
								appInfo.packageName = packageName;
								appInfo.intentUri = uri;
								appInfo.label = title;
								appInfo.sortOrder = slot;
								appInfo.flags = toggleId;
								service.quickItems.add(appInfo);
								continue;
							}
							invalidIds.add(Long.valueOf(id));
						} catch (Exception e) {
							Log.e("Exception", "Exception", e);
						}
					}
				}
				cursor.close();
			}
			// Deletions wait until the cursor has been read and closed, and then go through the
			// same open database.
			if (!invalidIds.isEmpty()) {
				int size = invalidIds.size();
				for (int index = 0; index < size; index++) {
					long invalidId = (Long) invalidIds.get(index);
					service.database.deleteQuickShortcut(invalidId);
				}
			}
			service.database.close();
			// Message 2 is sent only when everything above finished. Any exception is swallowed,
			// and no message is sent.
			MessageSender.sendMessage(service.handler, 2);
		} catch (Exception e) {
		}
	}

	/**
	 * Broadcasts END_SERVICE_DIALOG, then sets the static SystemSettingsActivity.settingsPage to
	 * an intent list holding QuickCustomActivity before starting SystemSettingsActivity.
	 * FLAG_ACTIVITY_NEW_TASK is required because a service has no task of its own.
	 */
	static void openCustomSettings(QuickService service) {
		service.sendBroadcast(new Intent("android.intent.action.onequick.END_SERVICE_DIALOG"));
		Intent intent = new Intent(service, SystemSettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent customIntent = new Intent(service.getBaseContext(), QuickCustomActivity.class);
		customIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		customIntent.putExtra("ExtraAnimation", false);
		List intents = new ArrayList();
		intents.add(customIntent);
		SystemSettingsActivity.settingsPage = new SettingsPage(intents, service.getClass().getName());
		service.startActivity(intent);
	}

	/**
	 * A start with ExtraFloatingTheme set reapplies the theme from AppSettings. Both extras are
	 * then removed from the intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.getBooleanExtra("ExtraFloatingTheme", false)) {
				applyTheme();
			}
			intent.getBooleanExtra("ExtraFloatingBackground", false);
			intent.removeExtra("ExtraFloatingTheme");
			intent.removeExtra("ExtraFloatingBackground");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// Builds the quick settings rows and posts each view to the handler.
	static void loadSettingRows(QuickService service) {
		// Setting id 6 is included only when Bluetooth is available, and id 11 only above SDK 7.
		// All other ids are always included. Each entry's sort position comes from the preference
		// keyed by its id, and defaults to its index in QuickApplication.IDS.
		service.menuItems.clear();
		int[] ids = QuickApplication.IDS;
		int length = ids.length;
		BluetoothMode.getInstance();
		for (int index = 0; index < length; index++) {
			int id = ids[index];
			if (id == 6 ? BluetoothMode.getInstance().isAvailable() : id != 11 || Build.VERSION.SDK_INT > 7) {
				MenuEntry item = MenuFactory.create(id,
						service.preferences.getInt(String.valueOf(id), index), service.getBaseContext());
				if (item != null) {
					service.menuItems.add(item);
				}
			}
		}
		// After sorting, the walk stops at id 101, so entries sorted after it get no view. Id 100
		// becomes a header. Every other id becomes a row, and each header or row is followed by a
		// divider. Each view is sent to the handler as message 3, in display order.
		Collections.sort(service.menuItems, new SettingItemComparator());
		int size = service.menuItems.size();
		for (int index = 0; index < size; index++) {
			MenuEntry item = (MenuEntry) service.menuItems.get(index);
			if (item.getId() == 101) {
				break;
			}
			item.setPosition(index);
			if (item.getId() == 100) {
				View separatorView = service.inflater.inflate(R.layout.rowseparatorlayout, null);
				AppSettings.themeIndex = service.preferences.getInt("ThemeNewBackground", 0);
				// The header background layers the chosen theme colour under the action-bar bottom
				// drawable; the customize button opens the customization screen through its
				// listener.
				ColorDrawable colorDrawable = new ColorDrawable(
						AppSettings.themeColors[AppSettings.themeIndex]);
				Drawable bottomDrawable = service.getResources().getDrawable(R.drawable.actionbar_bottom);
				separatorView.setBackgroundDrawable(new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable }));
				ImageView customizeImage = (ImageView) separatorView.findViewById(R.id.customizeImage);
				customizeImage.setVisibility(View.VISIBLE);
				customizeImage.setOnClickListener(new QuickServiceCustomizeListener(service));
				((TextView) separatorView.findViewById(R.id.title))
						.setText(R.string.quick_settings);
				MessageSender.sendMessage(service.handler, 3, separatorView);
				ImageView divider = new ImageView(service.getBaseContext());
				divider.setBackgroundResource(R.drawable.divider_horizontal);
				MessageSender.sendMessage(service.handler, 3, divider);
			} else if (item.getId() != 101 && item.getId() != 100) {
				RowRenderer row = item.getRow();
				if (item.getId() == 1) {
					service.mActionRegistry.setFirst(row);
				} else if (item.getId() == 13) {
					service.mActionRegistry.setSecond(row);
				} else if (item.getId() == 6) {
					service.mActionRegistry.setThird(row);
				} else if (item.getId() == 9) {
					service.mActionRegistry.setFourth(row);
				} else if (item.getId() == 2) {
					service.mActionRegistry.setFifth(row);
				}
				// Rows get the service as their dialog host and are inflated against the dialog's
				// window.
				row.setDialogHost(service);
				View rowView = row.inflateView(service.floatationDialog.getWindow(), service.inflater, item, service, true, -1);
				MessageSender.sendMessage(service.handler, 3, rowView);
				ImageView divider = new ImageView(service.getBaseContext());
				divider.setBackgroundResource(R.drawable.divider_horizontal);
				MessageSender.sendMessage(service.handler, 3, divider);
			}
		}
	}

	/**
	 * Hides the dialog and removes the button window. Neither comes back until resetFloatationView
	 * or onShow runs.
	 */
	final void dismissDialog() {
		updateVisibility();
		if (floatationDialog.isShowing()) {
			floatationDialog.dismiss();
		}
		if (floatationView != null && floatationView.isShown()) {
			windowManager.removeView(floatationView);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// The screen size used here is the one last read by onCreate or updateFloatationPosition.
		// With 720 by 1280, turning to landscape scales x by 1280/720: 200 becomes 355. Turning
		// back scales by 720/1280, and 355 becomes 199, so truncation can lose a pixel.
		if (orientation != getResources().getConfiguration().orientation) {
			orientation = getResources().getConfiguration().orientation;
			// Scale the horizontal position to the new screen orientation.
			floatationX = (int) ((orientation == Configuration.ORIENTATION_LANDSCAPE
					? screenWidth > screenHeight ? (float) screenWidth / screenHeight : (float) screenHeight / screenWidth
					: screenWidth < screenHeight ? (float) screenWidth / screenHeight : (float) screenHeight / screenWidth)
					* floatationX);
			// For THEME_RIGHT, the half-screen test uses the longer side in landscape and the
			// shorter side in portrait, matching the rotated width.
			if (AppSettings.floatingTheme == AppSettings.THEME_RIGHT) {
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					int width;
					if (screenWidth > screenHeight) {
						width = screenWidth;
					} else {
						width = screenHeight;
					}
					if (floatationX >= width / 2 && floatationX <= width) {
						floatationLayout.setBackgroundDrawable(leftBackground);
					} else {
						floatationLayout.setBackgroundDrawable(rightBackground);
					}
				} else {
					int width;
					if (screenWidth < screenHeight) {
						width = screenWidth;
					} else {
						width = screenHeight;
					}
					if (floatationX >= width / 2 && floatationX <= width) {
						floatationLayout.setBackgroundDrawable(leftBackground);
					} else {
						floatationLayout.setBackgroundDrawable(rightBackground);
					}
				}
			}
			layoutParams.x = floatationX;
			layoutParams.y = floatationY;
			if (floatationView != null && floatationView.isShown()) {
				try {
					windowManager.updateViewLayout(floatationView, layoutParams);
				} catch (Exception ex) {
				}
			}
		}
		// Each configuration change resizes the dialog the same way showDialog does, and resets
		// the pager and indicator to the first page.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (floatationDialog != null) {
				floatationDialog.getWindow().setLayout((int) (400 * density),
						LayoutParams.WRAP_CONTENT);
			}
			dialogWidth = screenHeight;
			((HorizontalPager) dialogView
					.findViewById(R.id.serverHorizontalPager))
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							(int) (240 * density)));
			currentScreen = 0;
			((HorizontalPager) dialogView
					.findViewById(R.id.serverHorizontalPager)).setCurrentScreen(currentScreen, false);
			if (flowIndicator != null) {
				flowIndicator.onSwitched(currentScreen);
			}
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			dialogWidth = screenWidth;
			currentScreen = 0;
			if (floatationDialog != null) {
				floatationDialog.getWindow().setLayout(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			}
			if (screenWidth <= 240) {
				((HorizontalPager) dialogView
						.findViewById(R.id.serverHorizontalPager))
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (300 * density)));
			} else {
				((HorizontalPager) dialogView
						.findViewById(R.id.serverHorizontalPager))
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (380 * density)));
			}
			((HorizontalPager) dialogView
					.findViewById(R.id.serverHorizontalPager)).setCurrentScreen(currentScreen, false);
			if (flowIndicator != null) {
				flowIndicator.onSwitched(currentScreen);
			}
		}
	}

	/**
	 * For each of the twelve slots, searches quickItems for the first item whose sortOrder equals
	 * the slot; a second item with the same slot is never shown. An empty slot shows the empty
	 * frame and a null tag. The tag is what onClick and onLongClick read back, so the views must
	 * be bound before they can act. This needs the quickListLayout inflated in showDialog.
	 */
	static void bindShortcutViews(QuickService service) {
		for (int index = 0; index < service.quickImageIds.length; index++) {
			ImageView imageView = (ImageView) service.quickListLayout
					.findViewById(service.quickImageIds[index]);
			imageView.setOnClickListener(service);
			imageView.setOnLongClickListener(service);
			Iterator iterator = service.quickItems.iterator();
			AppInfo appInfo;
			do {
				if (!iterator.hasNext()) {
					appInfo = null;
					break;
				}
				appInfo = (AppInfo) iterator.next();
			} while (appInfo == null || index != appInfo.sortOrder);
			if (appInfo != null) {
				service.iconLoader.loadIcon(appInfo, imageView);
			} else {
				imageView.setImageResource(R.drawable.favorites_frame_selector);
			}
			imageView.setTag(appInfo);
			imageView.startAnimation(AnimationUtils.loadAnimation(service.getBaseContext(),
					R.anim.wave_scale));
		}
	}

	/**
	 * Uses the default-locale number format with at most one fraction digit, then makes sure there
	 * is a ".0" ending. For example, 3.0 formats as "3" and becomes "3.0", and 2.46 becomes "2.5".
	 * Any exception returns an empty string.
	 */
	public static String formatOneDecimal(float value) {
		String text;
		try {
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			numberFormat.setMaximumFractionDigits(1);
			text = numberFormat.format(value);
			if ("0".equals(text)) {
				text = "0.0";
			} else if (text != null && !text.contains(".")) {
				text = text + ".0";
			}
		} catch (Exception e) {
			text = "";
		}
		return text;
	}

	/**
	 * Shows the available memory as a readable size, such as "512 MB", and keeps the byte value in
	 * lastMemory.
	 */
	static void updateFreeMemory(QuickService service) {
		if (service.statusText != null) {
			service.memoryInfo.refreshMemoryInfo();
			long freeMemory = service.memoryInfo.getAvailMem();
			service.statusText.setText(Formatter.formatFileSize(service.getBaseContext(), freeMemory));
			service.lastMemory = freeMemory;
		}
	}

	// Reads the CPU counters from /proc/stat and shows the change since the last read.
	static void updateCpuUsage(QuickService service) {
		long[] values = new long[7];
		if (QuickToucher.readProcFile("/proc/stat", FlagTables.primaryFlags, null, values, null)) {
			// The first two values are added together as the user figure; the rest are read in the
			// order system, idle, iowait, irq, softirq.
			long user = values[0] + values[1];
			long system = values[2];
			long idle = values[3];
			long ioWait = values[4];
			long irq = values[5];
			long softIrq = values[6];
			// For example, if the previous reads total 1000 with 800 idle and the current reads
			// total 1200 with 950 idle, the usage is 100 − 150 / 200 × 100 = 25%. The last values
			// are stored only after the text is set.
			service.userDelta = (int) (user - service.lastUser);
			service.systemDelta = (int) (system - service.lastSystem);
			service.ioWaitDelta = (int) (ioWait - service.lastIoWait);
			service.irqDelta = (int) (irq - service.lastIrq);
			service.softIrqDelta = (int) (softIrq - service.lastSoftIrq);
			service.idleDelta = (int) (idle - service.lastIdle);
			long lastTotal = service.lastUser + service.lastSystem + service.lastIoWait
					+ service.lastIrq + service.lastSoftIrq + service.lastIdle;
			// The usage is the share of the time elapsed since the previous read that was not
			// idle, taken from the jiffies added to each counter. On the first call every last
			// value is zero, so the totals since boot are used.
			service.cpuUsage = 100.0F - (float) (idle - service.lastIdle)
					/ (user + system + idle + ioWait + irq + softIrq - lastTotal) * 100.0F;
			service.statusText.setText(IntentLauncher.formatDecimal(service.cpuUsage) + "%");
			service.lastUser = user;
			service.lastSystem = system;
			service.lastIoWait = ioWait;
			service.lastIrq = irq;
			service.lastSoftIrq = softIrq;
			service.lastIdle = idle;
		}
	}

	/**
	 * Shows the first of the three load averages, the one-minute value in /proc/loadavg.
	 */
	static void updateLoadAverage(QuickService service) {
		if (service.statusText != null) {
			float[] loads = new float[3];
			if (QuickToucher.readProcFile("/proc/loadavg", FlagTables.secondaryFlags, null, null, loads)) {
				service.statusText.setText(String.valueOf(loads[0]));
			}
		}
	}

	/**
	 * With a totalMemory of 2,000,000,000 and 500,000,000 bytes available, the usage shown is 75%.
	 */
	static void updateMemoryUsage(QuickService service) {
		if (service.statusText != null) {
			service.memoryInfo.refreshMemoryInfo();
			long freeMemory = service.memoryInfo.getAvailMem();
			double usage = (service.totalMemory - freeMemory) * 100.0 / service.totalMemory;
			service.statusText.setText(IntentLauncher.formatDecimal(usage) + "%");
			service.lastMemory = freeMemory;
		}
	}

	/**
	 * The status text is visible only for THEME_RIGHT. Each theme sets its own background. The
	 * size is then re-read, and the window is re-added so its size matches the new background. In
	 * onCreate, statusText is assigned right before this call, because the null check here would
	 * otherwise skip everything.
	 */
	private void applyTheme() {
		if (this.floatationLayout != null && statusText != null) {
			if (AppSettings.floatingTheme == AppSettings.THEME_RIGHT) {
				statusText.setVisibility(View.VISIBLE);
			} else {
				statusText.setVisibility(View.GONE);
			}
			if (AppSettings.floatingTheme == AppSettings.THEME_RIGHT) {
				this.floatationLayout
						.setBackgroundResource(R.drawable.floatation_bg_right);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_QUICKTOUCH) {
				this.floatationLayout
						.setBackgroundResource(R.drawable.quick_touch_black_selector);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_HOLO) {
				this.floatationLayout
						.setBackgroundResource(R.drawable.holo_white_selector);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_HOLOTOUCH) {
				this.floatationLayout
						.setBackgroundResource(R.drawable.holo_touch_selector);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_GREEN) {
				this.floatationLayout
						.setBackgroundResource(R.drawable.green_point_selector);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_CIRCLE) {
				this.floatationLayout
						.setBackgroundResource(R.drawable.circle_point_selector);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_HELLOKITTY) {
				this.floatationLayout
						.setBackgroundResource(R.drawable.hellokittyanim);
			} else if (AppSettings.floatingTheme == AppSettings.THEME_TORTOISE) {
				this.floatationLayout
						.setBackgroundResource(R.drawable.tortoiseanim);
			}
			loadBackgroundSize();
			resetFloatationView();
		}
	}

	/**
	 * Returns early until the dialog, the button view and the layout params exist. It closes the
	 * dialog, removes the button, sets the window parameters and the current size, hides the city
	 * edit panel, and re-adds the button unless it is hidden. The isShown checks keep the button
	 * from being added twice, and errors from addView are ignored.
	 */
	final void resetFloatationView() {
		if (floatationDialog == null || floatationView == null || layoutParams == null) {
			return;
		}
		if (floatationDialog.isShowing()) {
			floatationDialog.dismiss();
		}
		if (floatationView != null && floatationView.isShown()) {
			windowManager.removeView(floatationView);
		}
		layoutParams.type = LayoutParams.TYPE_PHONE;
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.width = floatationWidth;
		layoutParams.height = this.floatationHeight;
		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		View editLayout = dialogView.findViewById(R.id.editLayout);
		if (editLayout != null) {
			editLayout.setVisibility(View.GONE);
		}
		if (!floatationHidden && floatationView != null
				&& !floatationView.isShown()) {
			try {
				windowManager.addView(floatationView, layoutParams);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Dispatches by view id. The button opens the dialog, and the close image plays the exit
	 * animation. Shortcut slots run their item, the long-press popup entries edit or delete a
	 * slot, and the remaining views open messaging, the dialer, the clock or the city editor.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.floatationLinearLayout) {
			showDialog();
		} else if (view.getId() == R.id.floatationCloseImage) {
			hideEditInput();
			Animation animation = null; 
			switch (QuickConfig.floatationAnimation) {
			case 0:
				animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
				dialogView.startAnimation(animation);
				break;
			case 1:
				animation = AnimationUtils
						.loadAnimation(this, R.anim.push_left_out);
				dialogView.startAnimation(animation);
				break;
			case 2:
				animation = AnimationUtils
						.loadAnimation(this, R.anim.push_right_out);
				dialogView.startAnimation(animation);
				break;
			case 3:
				animation = AnimationUtils
						.loadAnimation(this, R.anim.slide_out_up);
				dialogView.startAnimation(animation);
				break;
			case 4:
				animation = AnimationUtils.loadAnimation(this,
						R.anim.scale_fade_out);
				dialogView.startAnimation(animation);
				break;
			case 5:
				animation = null;
				break;
			}
			// When an exit animation is used, the attached listener follows it. Value 5, or any
			// value outside 0–5, leaves no animation, and the button window is restored at once.
			if (animation != null) {
				animation
						.setAnimationListener(new QuickServiceAnimationListener(
								this));
			} else {
				resetFloatationView();
			}
			// The two frame-animated themes reset their background and restart the animation from
			// the first frame.
			if (AppSettings.floatingTheme == AppSettings.THEME_TORTOISE) {
				// 乌龟
				floatationLayout.setBackgroundResource(R.drawable.tortoiseanim);
				AnimationDrawable ad = (AnimationDrawable) floatationLayout
						.getBackground();
				ad.stop();
				ad.start();
			} else if (AppSettings.floatingTheme == AppSettings.THEME_HELLOKITTY) {
				// hello kitty
				floatationLayout
						.setBackgroundResource(R.drawable.hellokittyanim);
				AnimationDrawable ad = (AnimationDrawable) floatationLayout
						.getBackground();
				ad.stop();
				ad.start();
			}
		} else if (view.getId() == R.id.quickImage1
				|| view.getId() == R.id.quickImage2
				|| view.getId() == R.id.quickImage3
				|| view.getId() == R.id.quickImage4
				|| view.getId() == R.id.quickImage5
				|| view.getId() == R.id.quickImage6
				|| view.getId() == R.id.quickImage7
				|| view.getId() == R.id.quickImage8
				|| view.getId() == R.id.quickImage9
				|| view.getId() == R.id.quickImage10
				|| view.getId() == R.id.quickImage11
				|| view.getId() == R.id.quickImage12) {
			Object itemInfo = view.getTag();
			if (itemInfo != null && itemInfo instanceof AppInfo) {
				AppInfo appInfo = (AppInfo) itemInfo;
				// kind holds the shortcut type read from the database. 1 launches an app by
				// component, 2 starts a parsed intent URI, 3 runs a setting toggle and 6 opens a
				// file.
				if (appInfo.kind == 1) {
					// Kind 1 needs a non-empty package name and launches the resolved component;
					// any failure shows a toast. Kind 2 sends message 1 to the handler when the
					// stored URI does not parse.
					resetFloatationView();
					if (!StringUtils.isEmpty(appInfo.packageName)) {
						try {
							QuickUtil.launchApp(
									getBaseContext(),
									appInfo.resolveInfo.activityInfo.packageName,
									appInfo.resolveInfo.activityInfo.name,
									handler, 1);
						} catch (Exception ex) {
							CustomizeToast.makeText(
									getBaseContext(),
									R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
									R.drawable.dialog_alert_icon).show();
						}
					}
				} else if (appInfo.kind == 2) {
					resetFloatationView();
					try {
						Intent newIntent = Intent.parseUri(appInfo.intentUri, 0);
						QuickUtil.startActivityAsync(getBaseContext(), newIntent,
								handler, 1);
					} catch (URISyntaxException e) {
						MessageSender.sendMessage(handler, 1);
					}
				} else if (appInfo.kind == 3) {
					ActionDispatcher.handleAction(appInfo, null, this.getBaseContext(), handler);
					resetFloatationView();
				} else if (appInfo.kind == 6) {
					resetFloatationView();
					ActionDispatcher.openFile(getBaseContext(), appInfo.intentUri,
							handler);
				}
			}
			// The assignment re-reads the Vibrate preference on every tap and stores it in
			// AppSettings.vibrate before testing it.
			if (AppSettings.vibrate = preferences.getBoolean("Vibrate", false)) {
				Vibrator vibrator = (Vibrator) getBaseContext()
						.getSystemService(VIBRATOR_SERVICE);
				if (vibrator != null) {
					vibrator.vibrate(30);
				}
			}
		} else if (view.getId() == R.id.editLayout) {
			PopupWindowManager.dismissPopup();
			iconLoader.clear();
			Intent intent = new Intent(this.getBaseContext(),
					ShortcutActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", 1);
			intent.putExtra("sort", selectedIndex);
			intent.putExtra("ExtraFromDialog", true);
			startActivity(intent);
			this.dismissDialog();
		} else if (view.getId() == R.id.deleteLayout) {
			PopupWindowManager.dismissPopup();
			Object itemInfo = view.getTag();
			if (itemInfo != null && itemInfo instanceof AppInfo) {
				AppInfo appInfo = (AppInfo) itemInfo;
				try {
					database.openWritableDatabase();
					if (database.deleteQuickShortcut(appInfo.id) > 0) {
						iconLoader.removeIcon(appInfo.id);
						ImageView imageView = (ImageView) quickListLayout
								.findViewById(quickImageIds[appInfo.sortOrder]);
						imageView.setOnClickListener(this);
						imageView.setOnLongClickListener(this);
						imageView
								.setImageResource(R.drawable.favorites_frame_selector);
						imageView.setTag(null);
						Intent intent = new Intent(
								"action.onequick.REFRESH_QUICK");
						sendBroadcast(intent);
					}
					database.close();
				} catch (Exception ex) {
				}
			}
		} else if (view.getId() == R.id.smsImage) {
			resetFloatationView();
			Intent smsIntent = new Intent(
					Intent.ACTION_VIEW);
			smsIntent.setData(Uri.parse("sms:")); 
			smsIntent.setType("vnd.android-dir/mms-sms");
			QuickUtil.startActivityAsync(getBaseContext(), smsIntent, handler, 1);
		} else if (view.getId() == R.id.callImage) {
			resetFloatationView();
			Intent callIntent = new Intent(
					Intent.ACTION_DIAL);
			QuickUtil.startActivityAsync(getBaseContext(), callIntent, handler, 1);
		} else if (view.getId() == R.id.timeText) {
			openClock();
		} else if (view.getId() == R.id.editImage) {
			if (dialogView.findViewById(R.id.editLayout).getVisibility() == View.GONE) {
				dialogView.findViewById(R.id.editLayout).setVisibility(
						View.VISIBLE);
				cityEdit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// SHOW_FORCED asks for the soft keyboard to be shown even though the dialog window
				// is not focusable.
				inputManager.showSoftInput(cityEdit, InputMethodManager.SHOW_FORCED);
			} else {
				hideEditInput();
			}
		} else if (view.getId() == R.id.saveButton) {
			pendingCity = cityEdit.getText().toString();
			if (!StringUtils.isEmpty(pendingCity)) {
				hideEditInput();
				cityChangePending = true;
				dialogView.findViewById(R.id.loadingLinearLayout).setVisibility(
						View.VISIBLE);
				weatherContainer.setVisibility(View.GONE);
				new Thread(weatherFetcher).start();
			} else {
				CustomizeToast
						.makeText(getBaseContext(), R.string.city_is_invalid, Toast.LENGTH_SHORT,
								R.drawable.dialog_error_icon, Gravity.BOTTOM)
						.show();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns the same binder object every time.
		return binder;
	}

	/**
	 * The back key closes the dialog and brings the button back.
	 */
	@Override
	public void onKey(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resetFloatationView();
		}
	}

	/**
	 * Records the last dialog shown through the host; clearDialog resets it.
	 */
	@Override
	public final void onDialogShown(Dialog dialog) {
		this.currentDialog = dialog;
	}

	/**
	 * Keeps currentScreen and the page indicator in step with the pager.
	 */
	@Override
	public void onScreenSwitched(int screen) {
		currentScreen = screen;
		if (flowIndicator != null) {
			flowIndicator.onSwitched(screen);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Maps each shortcut image to its slot number, 0 to 11, in the order of quickImageIds.
		if (view.getId() == R.id.quickImage1 || view.getId() == R.id.quickImage2
				|| view.getId() == R.id.quickImage3 || view.getId() == R.id.quickImage4
				|| view.getId() == R.id.quickImage5 || view.getId() == R.id.quickImage6
				|| view.getId() == R.id.quickImage7 || view.getId() == R.id.quickImage8
				|| view.getId() == R.id.quickImage9 || view.getId() == R.id.quickImage10
				|| view.getId() == R.id.quickImage11 || view.getId() == R.id.quickImage12) {
			int selectedIndex = 0;
			if (view.getId() == R.id.quickImage1) {
				selectedIndex = 0;
			} else if (view.getId() == R.id.quickImage2) {
				selectedIndex = 1;
			} else if (view.getId() == R.id.quickImage3) {
				selectedIndex = 2;
			} else if (view.getId() == R.id.quickImage4) {
				selectedIndex = 3;
			} else if (view.getId() == R.id.quickImage5) {
				selectedIndex = 4;
			} else if (view.getId() == R.id.quickImage6) {
				selectedIndex = 5;
			} else if (view.getId() == R.id.quickImage7) {
				selectedIndex = 6;
			} else if (view.getId() == R.id.quickImage8) {
				selectedIndex = 7;
			} else if (view.getId() == R.id.quickImage9) {
				selectedIndex = 8;
			} else if (view.getId() == R.id.quickImage10) {
				selectedIndex = 9;
			} else if (view.getId() == R.id.quickImage11) {
				selectedIndex = 10;
			} else if (view.getId() == R.id.quickImage12) {
				selectedIndex = 11;
			}
			this.selectedIndex = selectedIndex; 
			// Only one popup is kept in PopupWindowManager; the previous one is dismissed first.
			// Delete is shown only for a filled slot. Both entries get the slot's tag so onClick
			// can find the AppInfo.
			PopupWindowManager.dismissPopup();
			View popupWindowView = inflater.inflate(
					R.layout.sidebarhandlerlayout, null); 

			if (view.getTag() == null) {
				popupWindowView.findViewById(R.id.deleteLayout).setVisibility(
						View.GONE);
			} else {
				popupWindowView.findViewById(R.id.deleteLayout).setVisibility(
						View.VISIBLE);
			}
			popupWindowView.findViewById(R.id.deleteLayout).setTag(
					view.getTag());
			popupWindowView.findViewById(R.id.editLayout).setTag(
					view.getTag());
			popupWindowView.findViewById(R.id.insertLayout).setVisibility(
					View.GONE);
			popupWindowView.findViewById(R.id.deleteLayout)
					.setOnClickListener(this);
			popupWindowView.findViewById(R.id.editLayout)
					.setOnClickListener(this);
			popupWindowView.findViewById(R.id.detailLayout).setVisibility(
					View.GONE);
			PopupWindow popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(getBaseContext()
					.getResources().getDrawable(
							R.drawable.abc_popup_background_mtrl_mult));
			PopupWindowManager.setPopupWindow(popupWindow);
			if (!PopupWindowManager.getPopupWindow().isShowing()) {
				PopupWindowManager.getPopupWindow().showAtLocation(
						dialogView, Gravity.CENTER, 0, 0);
			}
			if (AppSettings.vibrate = preferences.getBoolean("Vibrate", false)) {
				Vibrator vibrator = (Vibrator) getBaseContext()
						.getSystemService(VIBRATOR_SERVICE);
				if (vibrator != null) {
					vibrator.vibrate(30);
				}
			}
		} else if (view.getId() == R.id.floatationLinearLayout) {
			// A long press on the button opens the bottom bar dialog instead.
			BottomBarDialog bottomDialog = new BottomBarDialog(
					getBaseContext()); 
			bottomDialog.show();
		}
		// Returning false leaves the long press unconsumed, so the view's click handling can still
		// run when the finger lifts.
		return false;
	}

	/**
	 * Builds a popup that lasts 2500 ms from the message id and count, and shows it only while the
	 * dialog is open. Errors are ignored.
	 */
	@Override
	public final void showMessage(int tag, int count) {
		try {
			View view = inflater.inflate(
					R.layout.customizetoastlayout,
					null); 
			CustomizePopupWindow popupWindow = new CustomizePopupWindow(
					dialogView, view, tag, 2500, count);
			if (floatationDialog != null && floatationDialog.isShowing()) {
				popupWindow.showCenter();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * "info=ok" marks the info data as sent.
	 */
	@Override
	public final void onSent(String message, boolean withEvents) {
		if (!StringUtils.isEmpty(message)) {
			// The messages are compared after trimming. The "alive" reply counts only when withEvents is
			// true, and then it records the time and clears the queued events.
			if ("info=ok".equals(message.trim())) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("updateinfodata", true);
				editor.commit();
			} else if ("alive=ok".equals(message.trim()) && withEvents) {
				long sendTime = System.currentTimeMillis();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong("updateeventtime", sendTime);
				editor.commit();
				EventManager.getInstance();
				EventManager.clearEvents();
			}
		}
	}

	/**
	 * Puts the button back when the dialog is hidden, unless the button is hidden or already
	 * attached.
	 */
	@Override
	public final void onShow() {
		updateVisibility(); 
		if (!floatationHidden && floatationView != null
				&& !floatationView.isShown()) {
			try {
				windowManager.addView(floatationView, layoutParams);
			} catch (Exception ex) {
			}
		}
	}

	// Tries the known clock activities in turn until one starts.
	private void openClock() {
		// The intents are tried in order: the stock desk clock, a vendor clock package, then the
		// tab version of the stock clock. The first one that starts without an exception closes
		// the dialog and ends the loop. If all three fail, nothing happens.
		ArrayList clockIntents = new ArrayList();
		ComponentName deskClockName = new ComponentName("com.android.deskclock",
				"com.android.deskclock.DeskClock");
		Intent deskClockIntent = new Intent();
		deskClockIntent.setComponent(deskClockName);

		ComponentName samsungClockName = new ComponentName(
				"com.sec.android.app.clockpackage",
				"com.sec.android.app.clockpackage.ClockPackage");
		Intent samsungClockIntent = new Intent();
		samsungClockIntent.setComponent(samsungClockName);

		ComponentName tabClockName = new ComponentName("com.android.deskclock",
				"com.android.deskclock.DeskClockTabActivity");
		Intent tabClockIntent = new Intent();
		tabClockIntent.setComponent(tabClockName);

		clockIntents.add(deskClockIntent);
		clockIntents.add(samsungClockIntent);
		clockIntents.add(tabClockIntent);

		int count = clockIntents.size();
		int index = 0;
		int started = 0;
		while (index < count) {
			try {
				Intent intent = (Intent) clockIntents.get(index);
				intent
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
				started = 1;
			} catch (Exception ex) {
			}
			if (started == 0) {
				index++;
				continue;
			} else {
				if (floatationDialog != null && floatationDialog.isShowing()) {
					floatationDialog.dismiss();
				}
				break;
			}
		}
	}

	/**
	 * Closes the city edit panel and the keyboard when the dialog is hidden.
	 */
	@Override
	public final void onHide() {
		hideEditInput();
	}

}
