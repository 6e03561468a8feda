/*
 * Keeps a small floating window on screen over other apps, lets the user drag it, and on a tap
 * hides it and shows a BubbleDialog. onCreate reads the saved position from shared preferences or
 * computes a default at the right edge, centred vertically. It then registers a broadcast
 * receiver, optionally runs in the foreground with a notification, and adds the view through
 * attachBubble. onTouch turns drags into positions that updateBubblePosition writes into
 * BubbleConfig and the static windowParams, and the position is saved on release.
 * onPositionChanged and onConfigurationChanged re-add the view or lay it out again later, and
 * every method that fills windowParams swaps x and y when the current orientation is not portrait.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.QuickToucher;
import com.elravia.quick.R;
import com.elravia.quick.bubble.BubbleConfig;
import com.elravia.quick.crash.CrashHandler;
import com.elravia.quick.gui.ShortcutActivity;
import com.elravia.quick.gui.dialog.BubbleDialog;
import com.elravia.quick.gui.dialog.PositionListener;
import com.elravia.quick.image2.QuickUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Foreground service that keeps a draggable floating bubble on screen and opens a BubbleDialog
 * when the bubble is tapped. BubbleConfig.bubbleX and BubbleConfig.bubbleY hold the bubble's
 * X and Y in the portrait frame. In landscape the two are swapped when copied into windowParams.
 */
public class BubbleTouchService extends Service implements 
	View.OnClickListener, View.OnTouchListener, PositionListener {

	private final String TAG = "BubbleTouchService";
	/**
	 * Parameter types of startForeground(int, Notification), used to look that method up by
	 * reflection in onCreate.
	 */
	private static final Class[] START_FOREGROUND_ARGS_TYPES = new Class[] {int.class, Notification.class};
	/**
	 * Parameter type of stopForeground(boolean), looked up the same way.
	 */
	private static final Class[] STOP_FOREGROUND_ARGS_TYPES = new Class[] {boolean.class};
	/**
	 * Display density factor; multiplying AppSettings.iconBubbleSize by it gives the bubble's side
	 * in pixels, for example 40 × 2.0 = 80.
	 */
	private float density;
	private NotificationManager notificationManager; //用于显示通知
	private WindowManager windowManager;//view界面
	private LayoutInflater layoutInflater; //xml加载
	/**
	 * Set once in onCreate: in portrait from widthPixels and in landscape from heightPixels, and
	 * the height field the other way round. Both fields therefore stay in the portrait frame used
	 * by BubbleConfig, whatever orientation the service starts in.
	 */
	private int screenWidth = 0; //屏幕宽度
	private int screenHeight = 0;//屏幕高度
	private PendingIntent pendingIntent; //通知上的event
	private IntentFilter intentFilter;
	
	TelephonyManager telephonyManager;
	/**
	 * While true, attachBubble and onPositionChanged leave the bubble off screen, and onDestroy
	 * also cancels the settings notification.
	 */
	boolean suspended = false;
	private SharedPreferences preferences;
	private Notification notification; //通知view
	private CharSequence title;
	View bubbleView; //功能面板view
	private final IBinder binder = new BubbleTouchBinder(this);
	BubbleDialog bubbleDialog; //功能面板对话view
	/**
	 * Static, so one layout object is shared by every instance; each method that places the bubble
	 * rewrites all of its fields before handing it to the WindowManager.
	 */
	private static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	private int orientation;
	private ActivityManager activityManager;
	/**
	 * Stays null when the reflective lookup fails, and then the foreground calls in onCreate are
	 * skipped.
	 */
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	/**
	 * Reused argument arrays for the reflective calls: for start, index 0 is the notification id
	 * and index 1 the Notification; for stop, index 0 is the remove-notification flag.
	 */
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];
	
	//按下或上次移动时的触点坐标
	private float downY;
	/**
	 * Set on ACTION_DOWN and moved to the latest touch point after each applied drag step; these
	 * view-relative values are used only for the slop test.
	 */
	private float downX;
	//当前事件的屏幕绝对坐标
	private float rawY;
	/**
	 * Screen-absolute coordinates of the latest event; onTouch places the bubble from these, not
	 * from the view-relative ones.
	 */
	private float rawX;
	
	/**
	 * Platform minimum distance in pixels that a finger must move before the gesture counts as a
	 * drag.
	 */
	private int touchSlop;
	/**
	 * 0 while the gesture is still a tap, 1 once it has moved past touchSlop on either axis; it
	 * stays 1 until ACTION_UP or ACTION_CANCEL resets it.
	 */
	private int touchMode = 0; //touch事件模式
	private float scale = 1;
	
	public BubbleTouchService() {
		// Built here rather than in onCreate, so it is non-null when onCreate registers it.
		this.bubbleReceiver = new BubbleReceiver(this);
	}

	@Override
	public void onCreate(){
		super.onCreate();
		//设置未捕获异常处理类
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		
		QuickToucher.bubble();
		this.activityManager = (ActivityManager)getSystemService(
				ACTIVITY_SERVICE);
		this.density = getResources().getDisplayMetrics().density;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		// Defaults to true, so on a fresh install the first tap opens the guide instead of the
		// dialog.
		BubbleConfig.firstUse = preferences.getBoolean("IsInitBubble",true);
	
		telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			
		// getMethod finds only public methods; on NoSuchMethodException both fields fall back to
		// null.
		try {
			startForegroundMethod = 
					getClass().getMethod("startForeground", START_FOREGROUND_ARGS_TYPES);
			stopForegroundMethod = 
					getClass().getMethod("stopForeground", STOP_FOREGROUND_ARGS_TYPES);
		} catch (NoSuchMethodException e) {
			stopForegroundMethod = null;
			startForegroundMethod = null;
		}
		
		AppSettings.vibrate = preferences.getBoolean("Vibrate", false);
		
		//获取WindowManager对象，用来添加windowview
		this.windowManager = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE));
		
		//获取NotificationManager对象，用来显示通知
		this.notificationManager = 
				((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE));
		
		//创建常驻通知
		this.title = getText(R.string.the_bubble_toucher);
		this.notification = new Notification(
				R.drawable.icon_notification, this.title, System.currentTimeMillis()); //通知view
		// FLAG_FOREGROUND_SERVICE marks the notification as belonging to a foreground service.
		this.notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		
		Intent intent = new Intent(getBaseContext(), QuickActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT, so creating it again updates the extras of the
        // same PendingIntent instead of making a new one.
        pendingIntent = PendingIntent.getActivity(
        		getBaseContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //设置通知上的Event
        this.notification.setLatestEventInfo(getBaseContext(),
        		title, getText(R.string.tap_to_configure),pendingIntent);
        
        //获取layoutInflater实例，用来加载xml读取内容
        this.layoutInflater = (LayoutInflater) BubbleTouchService.this.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        //获取bubbleFloatationView view层
        this.bubbleView = this.layoutInflater.inflate(R.layout.bubblefloatationlayout, null);
		//以320dpi为基准的缩放比例
        this.scale = 320.0F / this.getResources().getDisplayMetrics().densityDpi;
        if(this.scale <= 0) this.scale = 1;
        //获取悬浮图标大小
        AppSettings.iconBubbleSize = preferences.getInt("IconBubbleSize", 40);
        //获取屏幕方向值
        this.orientation = this.getResources().getConfiguration().orientation;
        
		// The orientation at creation decides which DisplayMetrics side goes into which field;
		// later rotations do not recompute them.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			//屏幕宽
			this.screenWidth = getResources().getDisplayMetrics().widthPixels;
			//屏幕高
			this.screenHeight = getResources().getDisplayMetrics().heightPixels;
		} else {
			//屏幕宽
			this.screenWidth = getResources().getDisplayMetrics().heightPixels;
			//屏幕高
			this.screenHeight = getResources().getDisplayMetrics().widthPixels;
		}
		
		//获取功能面板位置坐标X
		BubbleConfig.bubbleX = preferences.getInt("BubbleXPosition", -1);
		//获取功能面板位置坐标Y
		BubbleConfig.bubbleY = preferences.getInt("BubbleYPosition", -1);

		// Runs only when both saved values are -1. In portrait the bubble goes to the right edge,
		// centred vertically: with 1080×1920 pixels and an 80-pixel icon, bubbleX = 1000 and
		// bubbleY = (1920 − 80) / 2 = 920.
		if (BubbleConfig.bubbleX == -1 && BubbleConfig.bubbleY == -1) {
			if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
				BubbleConfig.bubbleX = (int)(((float) 
						screenWidth) - AppSettings.iconBubbleSize * this.density);
				BubbleConfig.bubbleY = (int)((((float) screenHeight) - AppSettings.iconBubbleSize * this.density) / 2.0f );
			} else {
				// On a 1920×1080 landscape screen, screenWidth is 1080 and screenHeight is 1920,
				// giving bubbleY = 1840 and bubbleX = 500. attachBubble swaps them to window x =
				// 1840 and y = 500, again at the right edge and centred vertically.
				BubbleConfig.bubbleY = (int)(((float)
						screenHeight) - AppSettings.iconBubbleSize * this.density);
				BubbleConfig.bubbleX = (int)((((float) screenWidth) - AppSettings.iconBubbleSize * this.density) / 2.0f);
			}
			// Saved at once, so later starts read this position instead of computing it again.
			this.savePosition();
		}
		
		//拖动判定的最小距离
		touchSlop = ViewConfiguration.get(this.getBaseContext()).getScaledTouchSlop();
		// The receiver listens for two app-specific actions and for phone-state changes; a
		// registration error is ignored, and onDestroy unregisters it the same way.
		intentFilter = new IntentFilter();
		intentFilter.addAction("action.onequick.show.updatebubble.window");
		intentFilter.addAction("action.onequick.show.openbubble.window");
		//监听电话状态
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		try {
			this.registerReceiver(this.bubbleReceiver, intentFilter);
		}catch (Exception e) {
		}
		
		// The assignment stores the preference in AppSettings.notificationEnabled before testing
		// it. False, the default, stops foreground and cancels the notification; true starts
		// foreground and posts it, both under the id R.string.the_bubble_toucher.
		if (!(AppSettings.notificationEnabled = preferences.getBoolean(AppSettings.NOTIFICATION, false))) { //是否以前台服务运行
			if (this.notificationManager == null) {
				this.notificationManager =
						(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			}
			if (stopForegroundMethod != null) {
				// TRUE asks stopForeground to remove the notification as well.
				stopForegroundArgs[0] = Boolean.TRUE;
				try {
					stopForegroundMethod.invoke(this, stopForegroundArgs);
				} catch (InvocationTargetException | IllegalAccessException e) {
				}
			}
			notificationManager.cancel(R.string.the_bubble_toucher);
		}else {
			if (this.notificationManager == null) {
				this.notificationManager = 
						(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			}
			if (startForegroundMethod != null) {
				startForegroundArgs[0] = Integer.valueOf(R.string.the_bubble_toucher);
				startForegroundArgs[1] = this.notification;
				try {
					startForegroundMethod.invoke(this, startForegroundArgs);
				} catch (InvocationTargetException | IllegalAccessException e) {
				}
			}
			// notify runs even when the reflective startForeground call was skipped or failed, so
			// the notification is posted either way.
			notificationManager.notify(R.string.the_bubble_toucher, this.notification);
		}
		
	
		// Touches on moveBubbleLayout go to onTouch, which always returns true, so the whole
		// tap-versus-drag decision happens there.
		this.bubbleView.findViewById(R.id.moveBubbleLayout).setOnTouchListener(this);
	
		//获取功能面板弹出窗
		this.bubbleDialog = new BubbleDialog(getBaseContext(), this);
		// The dialog must exist before the bubble can be tapped, because showDialog calls show on
		// it with no null check.
		this.attachBubble();
	}

	@Override  
	public IBinder onBind(Intent intent) {
		return  this.binder;
	}

	/**
	 * Writes BubbleConfig's portrait-frame coordinates with commit, which finishes writing before
	 * it returns.
	 */
	private void savePosition() {	
		//保存功能面板位置
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putInt("BubbleXPosition",BubbleConfig.bubbleX);
		editor.putInt("BubbleYPosition",BubbleConfig.bubbleY);
		editor.commit();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(suspended){
			QuickUtil.cancelNotification(getBaseContext(),R.string.the_bubble_toucher_settings);
		}
		try{
			this.unregisterReceiver(bubbleReceiver);	
		}catch(Exception e){	
		}	

		try{	
			// isShown serves as the attached test; any exception from removeView is ignored.
			if (this.bubbleView != null){	
				if (this.bubbleView.isShown()) {	
					this.windowManager.removeView(this.bubbleView);	
				}	
			}	
		}catch(Exception e){}	
	}

	/**
	 * Removes the bubble's window and then shows the dialog. The bubble returns only through
	 * attachBubble, onPositionChanged, or onConfigurationChanged finding the bubble detached with
	 * no dialog showing.
	 */
	void showDialog(){
		try{	
			if (this.bubbleView != null){	
				if (this.bubbleView.isShown()){	
					this.windowManager.removeView(this.bubbleView);	
				}	
			}	
		}catch(Exception e){}	
		this.bubbleDialog.show();
		
		// The preference is read again on each open, so a change applies without restarting the
		// service; the pattern {0, 30} with repeat -1 gives one 30 ms pulse with no delay and no
		// repeat.
		AppSettings.vibrate = this.preferences.getBoolean("Vibrate", false);
		if(AppSettings.vibrate){
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);	
			vibrator.vibrate(new long[]{0,30}, -1);
		}
		
		
	}

	/**
	 * Adds the bubble window at the stored position, swapping the axes in landscape. It does
	 * nothing while suspended or when the view is already attached.
	 */
	public final void attachBubble(){ //创建功能面板
		this.orientation = getResources().getConfiguration().orientation;
		// These flags let touches outside the bubble reach the windows behind it and keep the
		// bubble from taking key focus.
		windowParams.gravity = Gravity.LEFT|Gravity.TOP;
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; //弹窗
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.RGBA_8888;
		if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
			windowParams.x = BubbleConfig.bubbleX;
			windowParams.y = BubbleConfig.bubbleY;
		} else {
			windowParams.y = BubbleConfig.bubbleX;
			windowParams.x = BubbleConfig.bubbleY;
		}
		// Width and height are equal, giving a square window of iconBubbleSize dp converted to
		// pixels.
		windowParams.height = (int)((float)AppSettings.iconBubbleSize * this.density);
		windowParams.width = (int)((float)AppSettings.iconBubbleSize * this.density);
		this.bubbleView.setBackgroundResource(R.drawable.satmenuimage_bg);
		try{	
			if (!suspended){    //未暂停时才添加功能面板
				if(this.bubbleView != null){
					// The isShown check keeps the same view from being added twice.
					if(!this.bubbleView.isShown()){
						this.windowManager.addView(this.bubbleView, windowParams);
					}
				}
			}
		}catch(Exception e){}
	}

	/**
	 * Acts only while the dialog is showing: it saves the position, dismisses the dialog and
	 * builds a fresh one that stays hidden until the next showDialog.
	 */
	public final void refreshDialog(){//刷新功能面板
		if((this.bubbleDialog != null) && (this.bubbleDialog.isShowing())){
			this.savePosition();
			this.bubbleDialog.dismiss();
			this.bubbleDialog = null;
			this.bubbleDialog = new BubbleDialog(this.getBaseContext(), this);
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Raw coordinates are captured for every action, so ACTION_UP places the bubble from the
		// release point.
		this.rawY = event.getRawY();
		this.rawX = event.getRawX();
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				this.touchMode = 0;
				this.downY = event.getY();
				this.downX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				// The distance is truncated to int before the comparison, so with a slop of 16 a
				// move of 16.9 px still counts as a tap.
				boolean pastSlopX = ((int)Math.abs(x - this.downX) > this.touchSlop);

				if(pastSlopX) this.touchMode = 1;

				float y = event.getY();
				boolean pastSlopY = ((int)Math.abs(y - this.downY) > this.touchSlop);

				if(pastSlopY) this.touchMode = 1;

				if(this.touchMode == 1){
					// Moving the reference point leaves touchMode at 1; it affects only later slop
					// tests, and those can only set the mode to 1 again.
					this.downX = x;
					this.downY = y;
					this.orientation = this.getResources().getConfiguration().orientation;

					if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
						int iconWidth = (int)(AppSettings.iconBubbleSize * density);
						int iconHeight = (int)(AppSettings.iconBubbleSize * density);
						// The bubble is centred under the finger: half the icon is subtracted from
						// the raw point, the result is clamped to [0, screenWidth], and it is then
						// pulled back so the whole icon stays inside. With rawX 1060, an 80-px
						// icon and width 1080, 1060 − 40 = 1020, and 1020 + 80 > 1080 gives 1000.
						int xPosition = (int)((rawX - iconWidth/2) < 0 
								?0:(rawX - iconWidth/2) > screenWidth 
								?screenWidth:(rawX - iconWidth /2));

						int yPosition = (int)((rawY - iconHeight/2) < 0 
								?0:(rawY - iconHeight/2) > screenHeight
								?screenHeight:(rawY - iconHeight/2));

						xPosition = (xPosition + iconWidth) > screenWidth 
								|| xPosition > screenWidth 
								? screenWidth - iconWidth 
										: xPosition;

						yPosition = (yPosition + iconHeight) > screenHeight 
								? screenHeight - iconHeight 
										: yPosition;

						updateBubblePosition(xPosition, yPosition);
					} else {
						int iconWidth = (int)(AppSettings.iconBubbleSize * density);
						int iconHeight = (int)(AppSettings.iconBubbleSize * density);

						// In landscape, raw Y becomes the portrait-frame x and raw X the
						// portrait-frame y. They are clamped against screenWidth and screenHeight,
						// which in this frame are the landscape height and width, and
						// updateBubblePosition swaps them back into windowParams.
						int xPosition = (int)((rawY - iconWidth/2) < 0 
								? 0 
										: (rawY - iconWidth /2) > screenWidth 
										? screenWidth 
												: (rawY - iconWidth /2));

						int yPosition = (int)((rawX - iconHeight / 2) < 0 
								? 0 
										: (rawX - iconHeight/2) > screenHeight 
										? screenHeight 
												: rawX - iconHeight / 2);

										xPosition = (xPosition + iconWidth) > screenWidth 
												|| xPosition > screenWidth 
												? screenWidth - iconWidth 
														: xPosition;

												yPosition = (yPosition + iconHeight) > screenHeight 
														? screenHeight - iconHeight 
																: yPosition;
														updateBubblePosition(xPosition, yPosition);
					}
				}
				break;	
			case MotionEvent.ACTION_UP:
				/*
				 * touchMode用于区分用户是否进行了拖动操作：ACTION_DOWN时touchMode置为0，
				 * 用户拖动时在ACTION_MOVE中将touchMode置为1，否则就认为是一次点击操作
				 */
				if(touchMode == 1){
					// A drag repeats the same clamping for the release point and then saves it, so
					// the stored position matches where the finger lifted.
					this.orientation = this.getResources().getConfiguration().orientation;

					if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
						int iconWidth = (int)(AppSettings.iconBubbleSize * density);
						int iconHeight = (int)(AppSettings.iconBubbleSize * density);

						int xPosition = (int)((rawX - iconWidth/2) < 0 
								? 0 
										: (rawX - iconWidth/2) > screenWidth 
										? screenWidth 
												: (rawX - iconWidth/2));

										int yPosition = (int)((rawY-iconHeight/2) < 0 
												? 0 
														: ((rawY - iconHeight/2) > screenHeight 
																? screenHeight 
																		: rawY-iconHeight/2));

																				xPosition = (xPosition + iconWidth) > screenWidth
																						|| xPosition > screenWidth 
																						? screenWidth - iconWidth 
																								: xPosition;
																						yPosition = (yPosition + iconHeight) > screenHeight
																								? screenHeight - iconHeight
																										: yPosition;
																								updateBubblePosition(xPosition, yPosition);


					} else {
						int iconWidth = (int)(AppSettings.iconBubbleSize * density);
						int iconHeight = (int)(AppSettings.iconBubbleSize * density);

						int xPosition = (int)((rawY - iconWidth/2) < 0 
								? 0 
										: (rawY - iconWidth / 2) > screenWidth 
										? screenWidth 
												: (rawY - iconWidth/2));

										int yPosition = (int)((rawX - iconHeight/2) < 0 
												? 0 
														: (rawX - iconHeight/2) > screenHeight 
														? screenHeight 
																: (rawX - iconHeight/2));

																		xPosition = (xPosition + iconWidth) > screenWidth
																				|| xPosition > screenWidth 
																				? screenWidth - iconWidth 
																						: xPosition;

																				yPosition = (yPosition + iconHeight) >screenHeight 
																						 ? screenHeight - iconHeight
																								 : yPosition;

																				updateBubblePosition(xPosition, yPosition);
					}
                    this.savePosition();
				}else{
					// A tap also saves the position, then either opens the guide once or shows the
					// dialog.
					this.savePosition();
					//首次点击时打开引导界面
					if(BubbleConfig.firstUse){
						// The flag is cleared both in preferences and in BubbleConfig before the
						// guide starts, so only the first tap opens it.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("IsInitBubble", false);
						editor.commit();
						BubbleConfig.firstUse = false;
						Intent intent = new Intent(getBaseContext(),ShortcutActivity.class);
						intent.putExtra("type", 3);
						// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
						// context, which has no task of its own.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					else{
						this.showDialog();//拖动功能面板不会进入这一步
					}
				}		
				touchMode = 0;
				break;
			// A cancelled gesture neither saves nor opens anything; a position already applied
			// during ACTION_MOVE stays on screen but reaches preferences only at the next save.
			case MotionEvent.ACTION_CANCEL:
				touchMode = 0;
				break;
		}
		return true;  
	}
	
	/**
	 * Takes portrait-frame coordinates and stores them in BubbleConfig without saving. It moves
	 * the window only while the view is shown; a detached bubble keeps the new values for the next
	 * attachBubble.
	 */
	private void updateBubblePosition(int x, int y) {
		BubbleConfig.bubbleX = x;
		BubbleConfig.bubbleY = y;
		this.orientation = getResources().getConfiguration().orientation;
		windowParams.gravity = Gravity.LEFT|Gravity.TOP;
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.RGBA_8888;
		if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
			windowParams.x = BubbleConfig.bubbleX;
			windowParams.y = BubbleConfig.bubbleY;
		} else {
			windowParams.y = BubbleConfig.bubbleX;
			windowParams.x = BubbleConfig.bubbleY;
		}
		windowParams.height = (int)((float)AppSettings.iconBubbleSize * this.density);
		windowParams.width = (int)((float)AppSettings.iconBubbleSize * this.density);
		try{
			if (this.bubbleView != null){
				if (this.bubbleView.isShown()){
					this.windowManager.updateViewLayout(this.bubbleView, windowParams);
				}
			}
		}catch(Exception e){}
	}

	//点击事件的逻辑
	@Override
	public void onClick(View v) {
		// The bubble icon opens the dialog, and any other clicked view rebuilds it through
		// refreshDialog.
		if (v.getId() == R.id.bubbleImageView) { //当前功能面板图标
			this.showDialog();
		} else {
			this.refreshDialog();
		}
	}

    /**
     * Like updateBubblePosition, but with no new position and no isShown guard;
     * onConfigurationChanged calls it only while the bubble is shown, to reapply the stored
     * coordinates in the new orientation's axes.
     */
    final void updateLayout() {
            this.orientation = this.getResources().getConfiguration().orientation;
            windowParams.gravity = Gravity.LEFT |Gravity.TOP;
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            windowParams.format = PixelFormat.RGBA_8888;
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    windowParams.x = BubbleConfig.bubbleX;
                    windowParams.y = BubbleConfig.bubbleY;
            } else {
                    windowParams.y = BubbleConfig.bubbleX;
                    windowParams.x = BubbleConfig.bubbleY;
            }
            windowParams.height = (int)((float)AppSettings.iconBubbleSize * this.density);
            windowParams.width = (int)((float)AppSettings.iconBubbleSize * this.density);
            try {
                    this.windowManager.updateViewLayout(this.bubbleView, windowParams);
            } catch(Exception e){}
	}

	/**
	 * 配置（如屏幕方向）变化时，按功能面板与弹窗的显示状态重新布局
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//当功能面板已显示，但未显示弹窗时
		if ((this.bubbleView != null) && (this.bubbleView.isShown()) && 
				(this.bubbleDialog != null) && (!(this.bubbleDialog.isShowing())))  {
			// After a rotation the dialog is replaced, so the next showDialog uses one built under
			// the new configuration.
			this.updateLayout();
			this.savePosition();
			this.bubbleDialog = new BubbleDialog(this.getBaseContext(), this);
			//当功能面板未显示，且未显示弹窗时
		}else if((this.bubbleView != null) && (!(this.bubbleView.isShown())) && 
				(this.bubbleDialog != null) && (!(this.bubbleDialog.isShowing())))  {
			// attachBubble still respects suspended, so a suspended service stays hidden here.
			this.attachBubble();
			this.savePosition();
			//当功能面板未显示，但显示弹窗时
		}else if((this.bubbleView != null) && (!(this.bubbleView.isShown())) && 
				(this.bubbleDialog != null) && (this.bubbleDialog.isShowing()))  {
			this.savePosition();
			this.bubbleDialog.dismiss();
			this.bubbleDialog = null;
			this.bubbleDialog = new BubbleDialog(this.getBaseContext(), this);
			// The dialog is rebuilt and shown again so its layout follows the new configuration
			// while the bubble stays hidden; when both are showing, or either is null, none of the
			// branches runs.
			this.bubbleDialog.show();
		}
	}

    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver bubbleReceiver;

	@Override
	public final void onPositionChanged(int x, int y) {
		// Receives screen-frame coordinates: in landscape they are swapped into the portrait frame
		// before saving and swapped back for windowParams, so the window lands at exactly x, y in
		// both orientations.
		this.orientation = this.getResources().getConfiguration().orientation;
		if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
			BubbleConfig.bubbleX = x;
			BubbleConfig.bubbleY = y;
		} else {
			BubbleConfig.bubbleX = y;
			BubbleConfig.bubbleY = x;
		}
		this.savePosition();
		windowParams.gravity = Gravity.LEFT|Gravity.TOP;
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.RGBA_8888;
		if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
			windowParams.x = BubbleConfig.bubbleX;
			windowParams.y = BubbleConfig.bubbleY;
		} else {
			windowParams.x = BubbleConfig.bubbleY;
			windowParams.y = BubbleConfig.bubbleX;
		}
		windowParams.height = (int)((float)AppSettings.iconBubbleSize * this.density);
		windowParams.width = (int)((float)AppSettings.iconBubbleSize * this.density);
		try{
			// This adds the view only when it is detached and not suspended, so a position from
			// the dialog also brings the bubble back; the window of a bubble already showing is
			// not updated here.
			if (!this.suspended){
				if(this.bubbleView != null){
					if(!this.bubbleView.isShown()){
						this.windowManager.addView(this.bubbleView, windowParams);
					}
				}
			}
		}catch(Exception e){}
	}

}
