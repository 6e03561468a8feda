/*
 * Shows a quick-settings panel anchored to the bottom of the screen as a system alert dialog. It
 * holds music transport buttons and a music-volume bar, a screen-brightness bar, toggle icons for
 * airplane mode, Wi-Fi, Bluetooth, auto-rotate and mobile data, and four app shortcut slots. The
 * constructor wires every view, copies saved background preferences into AppSettings, and starts
 * or requests the background image through the handler. onStart registers the status receiver and
 * slides the panel in; slideOut animates it away, and dismiss closes it and unregisters the
 * receiver. Toggle clicks change system state through the settings singletons and then redraw with
 * refreshToggleIcons. Shortcut slots launch a saved or built-in app, else open AppListDialog,
 * whose callbacks store the choice and redraw that slot via refreshAppIcons.
 */
package com.elravia.quick.gui.dialog;

import android.bluetooth.BluetoothAdapter;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.MessageSender;
import com.common.util.StringUtils;
import com.elravia.base.ui.BlurImageView;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.base.ui.SwipeDialogHelper;
import com.elravia.base.ui.SwipeDialogLayout;
import com.elravia.quick.AppSettings;
import com.elravia.quick.R;
import com.elravia.quick.adapter.RecentAppItem;
import com.elravia.quick.adapter.Selectable;
import com.elravia.quick.control.AppSelectionListener;
import com.elravia.quick.control.MediaButtonHelper;
import com.elravia.quick.gui.fragment.BlurImageRunnable;
import com.elravia.quick.image2.ActionDispatcher;
import com.elravia.quick.image2.ImageUtil;
import com.elravia.quick.image2.QuickUtil;
import com.elravia.quick.settings.AirplaneMode;
import com.elravia.quick.settings.AutoRotateMode;
import com.elravia.quick.settings.BluetoothMode;
import com.elravia.quick.settings.BrightnessMode;
import com.elravia.quick.settings.MobileDataMode;
import com.elravia.quick.settings.TetherSettings;
import com.elravia.quick.settings.WifiSettings;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * 底部对话框样式一
 */
public final class BarDialogStyleOne extends BottomLeftDialog
		implements android.view.View.OnClickListener,
		android.view.View.OnLongClickListener,SeekBar.OnSeekBarChangeListener,
		AppSelectionListener, Runnable {
	/**
	 * 音乐与WiFi状态监听
	 */
    private BroadcastReceiver statusReceiver = new StatusInfoReceiver(this);
    /**
     * Handler built around this dialog. It receives message 2 from the constructor and runs
     * refreshRunnable and the brightness run() posted from onStopTrackingTouch. It is also passed
     * to BlurImageRunnable and to QuickUtil.startActivityAsync.
     */
    Handler handler = new MessageHandler(this);
    /**
     * Posted again after each media button press. onStart and dismiss remove any pending copy so
     * it does not run across showings.
     */
    Runnable refreshRunnable = new RefreshRunnable(this);
    /**
     * Set on the first window focus change, so the window is sized to controlLayout only once per
     * dialog instance, even if focus comes and goes later.
     */
    private boolean layoutDone = false;
    /**
     * Guards slideOut so that repeated back presses, outside touches or close taps start only one
     * slide-out animation. onStart clears it for the next showing.
     */
    private boolean dismissing = false;
    /**
     * Default shared preferences. They hold the background flags read in the constructor and the
     * four shortcut intent URIs under TimeApp, CalculatorApp, CameraApp and FlashlightApp.
     */
    private SharedPreferences prefs;

    /**
     * 当前歌曲名称
     */
    TextView musicNameText;
    /**
     * Track and play-state broadcast actions from many music players plus the Wi-Fi state action,
     * all in one filter. onStart registers statusReceiver with it and dismiss unregisters it.
     */
    private IntentFilter musicFilter;

    /**
     * Used only for the music stream: to size and seed the volume bar in the constructor and to
     * apply the released value in onStopTrackingTouch.
     */
    private AudioManager audioManager;
    /**
     * Its measured height becomes the dialog window height in onWindowFocusChanged.
     */
    LinearLayout controlLayout;
    /**
     * Background view whose alpha and bitmap are set by loadBackgroundImage.
     */
    BlurImageView blurImage;

    /**
     * Adds swipe-to-dismiss to this dialog. The constructor configures the layout it supplies.
     */
    private SwipeDialogHelper swipeHelper;
    private SwipeDialogLayout swipeLayout;

    /**
     * 屏幕亮度调节
     */
    private SeekBar brightnessSeekBar;
    /**
     * Brightness icons that rotate while the brightness bar is dragged and stop when it is
     * released.
     */
    private ImageView minBrightImage;
    private ImageView maxBrightImage;
    private ImageView timeImage;
    private ImageView calculatorImage;
    private ImageView flashlightImage;
    private ImageView cameraImage;
    /**
     * Window attributes cached by the first run() and reused by every later brightness update.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Brightness as a 0–100 percentage, matching the brightness bar range. run() converts it back
     * to a raw level.
     */
    private int brightnessLevel;
    /**
     * Query handler bound to this dialog and the content resolver, created once in the
     * constructor.
     */
    private AsyncQueryHandler queryHandler;

	/**
	 * Builds the whole panel in one pass. Every listener is this dialog itself, so onClick,
	 * onLongClick and the SeekBar callbacks all branch on the view id.
	 */
	public BarDialogStyleOne(Context context) {
		super(context, (byte) 0);
		setContentView(R.layout.iphonebottomdialoglayout);

        // Slide-in as the window animation. onStart also plays the same animation by hand on
        // bottomLayout.
        int animid = R.anim.slide_in_bottom;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = animid;

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Copies the background settings into AppSettings statics that loadBackgroundImage reads
        // later. Alpha defaults to 0.80, blur defaults to off, and the default background defaults
        // to on.
        AppSettings.bottomIphoneAlpha = prefs.getFloat("BottomIphoneAlpha", 0.80f);
        AppSettings.bottomIphoneBlur = prefs.getBoolean("BottomIphoneBlur", false);
        AppSettings.iphoneBackgroundDefault = prefs.getBoolean("IphoneBackgroundDefault", true);

        // Track-name label.
        musicNameText = (TextView) findViewById(R.id.musicName);

        musicFilter = new IntentFilter();
        musicFilter.addAction("com.android.music.metachanged");
        musicFilter.addAction("com.android.music.playstatechanged");
        musicFilter.addAction("com.android.music.playbackcomplete");
        musicFilter.addAction("com.android.music.queuechanged");
        musicFilter.addAction("com.htc.music.metachanged");
        musicFilter.addAction("fm.last.android.metachanged");
        musicFilter.addAction("com.sec.android.app.music.metachanged");
        musicFilter.addAction("com.nullsoft.winamp.metachanged");
        musicFilter.addAction("com.amazon.mp3.metachanged");
        musicFilter.addAction("com.miui.player.metachanged");
        musicFilter.addAction("com.real.IMP.metachanged");
        musicFilter.addAction("com.sonyericsson.music.metachanged");
        musicFilter.addAction("com.rdio.android.metachanged");
        musicFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        musicFilter.addAction("com.andrew.apollo.metachanged");
        musicFilter.addAction("com.kugou.android.music.metachanged");
        musicFilter.addAction("com.ting.mp3.playinfo_changed");
        // Wi-Fi state changes share this filter, so the same statusReceiver hears them along with
        // the music broadcasts.
        musicFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        blurImage = (BlurImageView) findViewById(R.id.blurred_image);

        // The system alert window type lets the dialog appear over other apps from a non-activity
        // context. On Android this requires the overlay permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        // Setup swipe To Dismiss
        swipeHelper = new SwipeDialogHelper(this);
        // The helper is set up in this order: onActivityCreate, fetch its layout, set edge
        // tracking, then onPostCreate.
        swipeHelper.onActivityCreate();
        swipeLayout = swipeHelper.getSwipeDialogLayout();
        
        swipeLayout.setEdgeTrackingEnabled(4);
        swipeHelper.onPostCreate();

        brightnessSeekBar = (SeekBar) findViewById(R.id.brightnessSeekBar);
        // The range of 0–100 matches the percentage kept in brightnessLevel.
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        minBrightImage = (ImageView) findViewById(R.id.minBrightImage);
        maxBrightImage = (ImageView) findViewById(R.id.maxBrightImage);

        findViewById(R.id.closeImage).setOnClickListener(this);
        // Shows play when no music is active and pause when it is, so only one of the two buttons
        // is visible at a time.
        if (!MediaButtonHelper.getInstance(getContext()).isMusicActive()) {
        	findViewById(R.id.playImage).setVisibility(View.VISIBLE);
        	findViewById(R.id.pauseImage).setVisibility(View.GONE);
        } else {
        	findViewById(R.id.playImage).setVisibility(View.GONE);
        	findViewById(R.id.pauseImage).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.playImage).setOnClickListener(this);
        findViewById(R.id.pauseImage).setOnClickListener(this);
        findViewById(R.id.previousImage).setOnClickListener(this);
        findViewById(R.id.nextImage).setOnClickListener(this);

        findViewById(R.id.wifiImage).setOnClickListener(this);
        findViewById(R.id.airphaneImage).setOnClickListener(this);
        findViewById(R.id.bluetoothImage).setOnClickListener(this);
        findViewById(R.id.mobileDataImage).setOnClickListener(this);
        findViewById(R.id.lockImage).setOnClickListener(this);
        // The four shortcut slots keep fields because refreshAppIcons replaces their images. These
        // slots and the five toggles also take long clicks, which open a picker or settings
        // screen.
        timeImage = (ImageView) findViewById(R.id.timeImage);
        timeImage.setOnClickListener(this);
        calculatorImage = (ImageView) findViewById(R.id.calculatorImage);
        calculatorImage.setOnClickListener(this);
        flashlightImage = (ImageView) findViewById(R.id.flashlightImage);
        flashlightImage.setOnClickListener(this);
        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        cameraImage.setOnClickListener(this);
        timeImage.setOnLongClickListener(this);
        flashlightImage.setOnLongClickListener(this);
        calculatorImage.setOnLongClickListener(this);
        cameraImage.setOnLongClickListener(this);
        findViewById(R.id.wifiImage).setOnLongClickListener(this);
        findViewById(R.id.airphaneImage).setOnLongClickListener(this);
        findViewById(R.id.bluetoothImage).setOnLongClickListener(this);
        findViewById(R.id.mobileDataImage).setOnLongClickListener(this);
        findViewById(R.id.lockImage).setOnLongClickListener(this);

        // Draws the toggle icons from the current system state before the first show.
        refreshToggleIcons();

        // The raw system brightness is converted to a percentage so it fits the 0–100 bar.
        brightnessLevel = BrightnessMode.getInstance().getBrightness();
        brightnessLevel = BrightnessMode.getInstance().brightnessToPercent(brightnessLevel);
        brightnessSeekBar.setProgress(brightnessLevel);

        brightnessSeekBar.setEnabled(true);

        queryHandler = new MusicQueryHandler(this, getContext()
                .getContentResolver());

        // The volume bar spans 0 to the music stream maximum and starts at the current music
        // volume. The new value is applied only when a drag ends.
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar bar = (SeekBar) this.findViewById(R.id.musicSeekBar);
        bar.setMax(streamMaxVolume);
        bar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        bar.setOnSeekBarChangeListener(this);

        // -1 loads all four shortcut icons, using each slot's saved app or its bundled default.
        refreshAppIcons(-1);

        // The path is the files directory string with the name appended directly;
        // loadBackgroundImage builds the same path.
        File file = new File(getContext().getFilesDir() + "default_blurred_image.png");
        // With the default background and no file yet, the file and handler go to
        // BlurImageRunnable on a new thread. In every other case message 2 is sent to the handler
        // straight away.
        if (AppSettings.iphoneBackgroundDefault) {
            if (!file.exists()) {
                new Thread(new BlurImageRunnable(getContext(), handler, file)).start();
            } else {
                MessageSender.sendMessage(handler, 2);
            }
        } else {
            MessageSender.sendMessage(handler, 2);
        }
	}
	
	/**
	 * Sets each toggle icon from the current system state. It runs at construction and after each
	 * toggle click that changes state in place.
	 */
	final void refreshToggleIcons() {
        AirplaneMode.getInstance();
        if (AirplaneMode.isEnabled()) {
            ((ImageView) findViewById(R.id.airphaneImage)).setImageResource(R.drawable.ios_airplane_on);
        } else {
            ((ImageView) findViewById(R.id.airphaneImage)).setImageResource(R.drawable.ios_airplane);
        }

        WifiSettings wifiSettings = WifiSettings.getInstance();
        int wifiState = wifiSettings.getWifiState();
        // Disabling, disabled and unknown show the off icon; enabling and enabled show the on
        // icon, so a transition already shows its target. Any other value leaves the icon
        // unchanged.
        if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
            ((ImageView) findViewById(R.id.wifiImage)).setImageResource(R.drawable.ios_wifi);
        } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            ((ImageView) findViewById(R.id.wifiImage)).setImageResource(R.drawable.ios_wifi);
        } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
            ((ImageView) findViewById(R.id.wifiImage)).setImageResource(R.drawable.ios_wifi_on);
        } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            ((ImageView) findViewById(R.id.wifiImage)).setImageResource(R.drawable.ios_wifi_on);
        } else if (wifiState == WifiManager.WIFI_STATE_UNKNOWN) {
            ((ImageView) findViewById(R.id.wifiImage)).setImageResource(R.drawable.ios_wifi);
        }

        AutoRotateMode.getInstance();
        if (AutoRotateMode.isAutoRotate()) {
            ((ImageView) findViewById(R.id.lockImage)).setImageResource(R.drawable.ios_lock_on);
        } else {
            ((ImageView) findViewById(R.id.lockImage)).setImageResource(R.drawable.ios_lock);
        }

        BluetoothMode bluetoothMode = BluetoothMode.getInstance();
        int blueState = bluetoothMode.getState();
        // Disconnecting and turning off count as off. Of the remaining states, error, disconnected
        // and off show off, while turning on, connecting, connected and on show on. Any other
        // value leaves the icon as it was.
        if (blueState != BluetoothAdapter.STATE_DISCONNECTING
                && blueState != BluetoothAdapter.STATE_TURNING_OFF) {
            if (blueState == BluetoothAdapter.ERROR || blueState == BluetoothAdapter.STATE_DISCONNECTED
                    || blueState == BluetoothAdapter.STATE_OFF) {
                ((ImageView) findViewById(R.id.bluetoothImage)).setImageResource(R.drawable.ios_bluetooth);
            } else if (blueState == BluetoothAdapter.STATE_TURNING_ON
                    || blueState == BluetoothAdapter.STATE_CONNECTING) {
                ((ImageView) findViewById(R.id.bluetoothImage)).setImageResource(R.drawable.ios_bluetooth_on);
            } else if (blueState == BluetoothAdapter.STATE_CONNECTED
                    || blueState == BluetoothAdapter.STATE_ON) {
                ((ImageView) findViewById(R.id.bluetoothImage)).setImageResource(R.drawable.ios_bluetooth_on);
            }
        } else {
            ((ImageView) findViewById(R.id.bluetoothImage)).setImageResource(R.drawable.ios_bluetooth);
        }

        // The mobile-data icon follows the data-enabled flag only.
        MobileDataMode mobileDataMode = MobileDataMode.getInstance();
        boolean netState = mobileDataMode.isDataEnabled();
        if (netState) {
            ((ImageView) findViewById(R.id.mobileDataImage)).setImageResource(R.drawable.ios_mobile_on);
        } else {
            ((ImageView) findViewById(R.id.mobileDataImage)).setImageResource(R.drawable.ios_mobile);
        }
    }

	/**
	 * Closes the window, drops any pending refreshRunnable and unregisters statusReceiver.
	 * unregisterReceiver throws when the receiver is not registered, for example on a second
	 * dismiss, so that exception is ignored.
	 */
	@Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacks(refreshRunnable);
        try {
            getContext().unregisterReceiver(statusReceiver);
        } catch (Exception e) {

        }
    }
	
	/**
	 * Back animates the panel out through slideOut instead of closing it at once. Other keys get
	 * the default handling.
	 */
	@Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            slideOut();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A touch-down that no view inside the dialog consumed, such as one outside the panel, also
     * slides the panel out.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            slideOut();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs on each showing. It clears a pending refreshRunnable and the dismissing flag left from
     * the previous showing, then registers the receiver and slides in.
     */
    @Override
    protected void onStart() {
        super.onStart();
        handler.removeCallbacks(refreshRunnable);
        dismissing = false;
        // Registration failures are ignored, so the panel still shows, just without status
        // updates.
        try {
            if (musicFilter != null) {
                getContext().registerReceiver(statusReceiver, musicFilter);
            }
        } catch (Exception e) {

        }
        // We manually do the "SlideIn" animation here
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        // SlideInListener is given this dialog so it can act when the animation ends.
        anim.setAnimationListener(new SlideInListener(this));
        findViewById(R.id.bottomLayout).startAnimation(anim);
    }

    /**
     * Sizes the window to the control area once, after the dialog first gains or loses focus.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
        if (!layoutDone) {
            layoutDone = true;
            if (controlLayout != null) {
                // If the height is already measured, the window is sized now. A height of 0 means
                // no layout pass has run yet, so sizing is handed to a global-layout listener.
                if (controlLayout.getHeight() > 0) {
                    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, controlLayout.getHeight());
                } else {
                    controlLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                            new LayoutListener(this));
                }
            }
        }
    }

    /**
     * Shows the configured background image, falling back to the default blur image
     */
    static void loadBackgroundImage(BarDialogStyleOne dialog) {
        // ImageView.setAlpha(float) exists only from API 11, so older versions keep full opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog.blurImage.setAlpha(AppSettings.bottomIphoneAlpha);
        }
        // Three cases. A default background with blur decodes the blurred default file. A default
        // background without blur uses the bundled blur_image. A custom background decodes
        // blurred_image.png or normal_image.png depending on the blur flag.
        if (AppSettings.iphoneBackgroundDefault) {
            if (AppSettings.bottomIphoneBlur) {
                File file = new File(dialog.getContext().getFilesDir() + "default_blurred_image.png");
                int widthPixels = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
                int heightPixels = dialog.getContext().getResources().getDisplayMetrics().heightPixels;
                try {
                    // Sampled decode bounded by the screen dimensions. A null or recycled result,
                    // an OutOfMemoryError or any exception falls back to the bundled image.
                    Bitmap bitmap = ImageUtil.decodeSampledBitmap(file, heightPixels, widthPixels);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        dialog.blurImage.setImageBitmap(bitmap);
                    } else {
                        dialog.blurImage.setImageResource(R.drawable.blur_image);
                    }
                } catch (OutOfMemoryError e) {
                    dialog.blurImage.setImageResource(R.drawable.blur_image);
                } catch (Exception e) {
                    dialog.blurImage.setImageResource(R.drawable.blur_image);
                }
            } else {
                dialog.blurImage.setImageResource(R.drawable.blur_image);
            }
        } else {
            File file = AppSettings.bottomIphoneBlur
                    ? new File(dialog.getContext().getFilesDir() + "blurred_image.png")
                    : new File(dialog.getContext().getFilesDir() + "normal_image.png");
            int widthPixels = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
            try {
                // Full decode, then a scale to screen width that keeps the aspect ratio. For
                // example, a 540 x 960 file on a 1080-pixel-wide screen gives 960 * 1080 / 540 =
                // 1920 pixels of height. The float cast keeps the product from being truncated by
                // integer division.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, widthPixels,
                            (int) ((float) bitmap.getHeight() * widthPixels / bitmap.getWidth()), false);
                    if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                        dialog.blurImage.setImageBitmap(scaledBitmap);
                    } else {
                        dialog.blurImage.setImageResource(R.drawable.blur_image);
                    }
                } else {
                    dialog.blurImage.setImageResource(R.drawable.blur_image);
                }
            } catch (OutOfMemoryError e) {
                dialog.blurImage.setImageResource(R.drawable.blur_image);
            } catch (Exception e) {
                Log.e("Exception", "Exception", e);
                dialog.blurImage.setImageResource(R.drawable.blur_image);
            }
        }
        // Forces a redraw with the new drawable and alpha.
        dialog.blurImage.invalidate();
    }

    /**
     * Plays slide-out on bottomLayout once. SlideOutListener receives the dialog for when the
     * animation ends.
     */
    @Override
    public final void slideOut() {
        if (!dismissing) {
            dismissing = true;
            // We manually do the "SlideOut" animation here
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
            anim.setAnimationListener(new SlideOutListener(this));
            findViewById(R.id.bottomLayout).startAnimation(anim);
        }
    }

    /**
     * Adjust brightness
     */
    @Override
    public void run() {
        // Converts the percentage back to a raw level, then sets the window brightness as a
        // fraction of rangeMax. For example, if percentToBrightness gives 128 and rangeMax is 255,
        // screenBrightness becomes 128 / 255 ≈ 0.50.
        int val = BrightnessMode.getInstance().percentToBrightness(brightnessLevel);
        WindowManager.LayoutParams attrs = layoutParams;
        int brightnessMax = BrightnessMode.rangeMax;
        // The attributes are taken from this dialog's window on the first run and then reused
        // for every later run.
        if (attrs == null) {
            attrs = getWindow().getAttributes();
            layoutParams = attrs;
        }
        attrs.screenBrightness = (float) val / brightnessMax;

        // Applies the level to this window at once and also stores it through BrightnessMode.
        getWindow().setAttributes(attrs);
        BrightnessMode.getInstance().setBrightness(val);
    }

	/**
	 * Nothing happens during a drag; both bars act only on release.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
        // Only the brightness bar animates; the volume bar does nothing when a drag starts.
        if (seekBar.getId() == R.id.brightnessSeekBar) {
            // brightness adjustment started, rotate the brightness icons
            maxBrightImage.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.roratebrightness));
            minBrightImage.startAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.roratebrightness));
        }
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.brightnessSeekBar) {
            // Automatic brightness is switched off first so the manually chosen level is what
            // remains in effect.
            if (BrightnessMode.getInstance().isAutoMode()) {
                BrightnessMode.getInstance().setAutoMode(false);
            }

            brightnessLevel = seekBar.getProgress();

            // Removing and then posting again 45 ms ahead collapses rapid releases into a single
            // run() that uses the latest level.
            handler.removeCallbacks(this);
            handler.postAtTime(this, SystemClock.uptimeMillis() + 45);

            // brightness adjustment stopped, stop the icon animation
            maxBrightImage.clearAnimation();
            minBrightImage.clearAnimation();
        } else if (seekBar.getId() == R.id.musicSeekBar) {
            // Sets the music volume to the released position, allowing ringer-mode changes and
            // playing a feedback sound. It then broadcasts REFRESH_SETTINGS.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(),
                    AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);

            getContext().sendBroadcast(new Intent("action.onequick.REFRESH_SETTINGS"));
        }
	}

	@Override
	public void onClick(View view) {
        // Each media action posts refreshRunnable at once, first removing any pending copy so only
        // one is queued.
        if (view.getId() == R.id.playImage) {
        	MediaButtonHelper.getInstance(getContext()).playPause();
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        } else if (view.getId() == R.id.pauseImage) {
        	MediaButtonHelper.getInstance(getContext()).togglePlayPause();
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        } else if (view.getId() == R.id.previousImage) {
        	MediaButtonHelper.getInstance(getContext()).previous();
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        } else if (view.getId() == R.id.nextImage) {
        	MediaButtonHelper.getInstance(getContext()).next();
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        } else if (view.getId() == R.id.closeImage) {
            slideOut();
        } else if (view.getId() == R.id.airphaneImage) {
            // From API 17 the panel closes and ActionDispatcher takes over. Earlier versions
            // toggle airplane mode in place and redraw the icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dismiss();
                ActionDispatcher.startFirstAvailableAirplaneIntent(getContext());
            } else {
                AirplaneMode.getInstance();
                AirplaneMode.toggle();
                refreshToggleIcons();
            }
        } else if (view.getId() == R.id.wifiImage) {
            // Off or turning-off states turn Wi-Fi on; on or turning-on states turn it off. An
            // unknown state changes nothing.
            int wifiState = WifiSettings.getInstance().getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_DISABLING
                    || wifiState == WifiManager.WIFI_STATE_DISABLED) {
                try {
                    // Before enabling Wi-Fi, a running hotspot is turned off. Security and other
                    // failures are ignored, and the icon redraw then shows whatever state results.
                    if (TetherSettings.getInstance().isWifiApEnabled()) {
                        TetherSettings.getInstance().enableWifiAp(false);
                    }
                    WifiSettings.getInstance().setWifiEnabled(true);
                } catch (SecurityException ex) {

                } catch (Exception ex) {

                }
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLING
                    || wifiState == WifiManager.WIFI_STATE_ENABLED) {
                try {
                    WifiSettings.getInstance().setWifiEnabled(false);
                } catch (SecurityException ex) {

                } catch (Exception ex) {

                }
            }
            // The refresh broadcast and icon redraw happen even when nothing was changed.
            ActionDispatcher.sendRefreshBroadcast(getContext());

            refreshToggleIcons();
        } else if (view.getId() == R.id.bluetoothImage) {
            try {
                // Off and turning-off states dismiss the panel before enabling Bluetooth. On and
                // turning-on states disable it without dismissing. Other states do nothing, and
                // any exception is swallowed before the icons redraw.
                int blueState = BluetoothMode.getInstance().getState();
                if (blueState == BluetoothAdapter.STATE_DISCONNECTING
                        || blueState == BluetoothAdapter.STATE_TURNING_OFF) {
                    dismiss();
                    BluetoothMode.getInstance().setEnabled(true, false);
                } else if (blueState == BluetoothAdapter.ERROR
                        || blueState == BluetoothAdapter.STATE_DISCONNECTED
                        || blueState == BluetoothAdapter.STATE_OFF) {
                    dismiss();
                    BluetoothMode.getInstance().setEnabled(true, false);
                } else if (blueState == BluetoothAdapter.STATE_TURNING_ON
                        || blueState == BluetoothAdapter.STATE_CONNECTING) {
                    BluetoothMode.getInstance().setEnabled(false, false);
                } else if (blueState == BluetoothAdapter.STATE_CONNECTED
                        || blueState == BluetoothAdapter.STATE_ON) {
                    BluetoothMode.getInstance().setEnabled(false, false);
                }

            } catch (SecurityException ex) {

            } catch (Exception ex) {

            }
            refreshToggleIcons();
        } else if (view.getId() == R.id.lockImage) {
            AutoRotateMode.getInstance();
            AutoRotateMode.getInstance();
            // Flips auto-rotate, then refreshToggleIcons redraws the lock icon.
            AutoRotateMode.setAutoRotate(!AutoRotateMode.isAutoRotate());

            refreshToggleIcons();
        } else if (view.getId() == R.id.mobileDataImage) {
            // Below API 11 the SIM check is skipped. With an absent or unknown SIM, the panel
            // closes and a toast says mobile data cannot be opened.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(
                        Context.TELEPHONY_SERVICE);
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                        || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                    dismiss();
                    CustomizeToast.makeText(getContext(),
                            R.string.unable_to_open_the_mobile_data_interface,
                            Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
                    return;
                }
            }

            // From API 21 the panel closes and ActionDispatcher handles it. Before that, the data
            // state is flipped directly and the icons redraw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dismiss();
                ActionDispatcher.startFirstAvailableMobileDataIntent(getContext());
            } else {
                MobileDataMode mobileDataMode = MobileDataMode.getInstance();
                boolean netState = mobileDataMode.isDataEnabled();
                if (netState) {
                    MobileDataMode.getInstance().setMobileDataEnabled(false);
                } else {
                    MobileDataMode.getInstance().setMobileDataEnabled(true);
                }

                refreshToggleIcons();
            }
        } else if (view.getId() == R.id.timeImage) {
            // Candidates are tried in order: the saved TimeApp URI if present and parseable, then
            // three built-in clock activities. The first one startActivity accepts closes the
            // panel. If every candidate throws, AppListDialog opens for slot 1.
            boolean isFlag = false;
            ArrayList<Intent> list = new ArrayList<Intent>();

            String packageUri = prefs.getString("TimeApp", "");
            if (!StringUtils.isEmpty(packageUri)) {
                try {
                    // A malformed saved URI is only logged, and the built-in candidates are still
                    // tried.
                    list.add(Intent.parseUri(packageUri, 0));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            ComponentName componentName = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");
            Intent intent = new Intent();
            intent.setComponent(componentName);

            componentName = new ComponentName("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage");
            Intent intent1 = new Intent();
            intent1.setComponent(componentName);
            
            componentName = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClockTabActivity");
            Intent intent2 = new Intent();
            intent2.setComponent(componentName);

            list.add(intent);
            list.add(intent1);
            list.add(intent2);
            for (int i = 0, l = list.size(); i < l; i++) {
                try {
                    Intent it = list.get(i);
                    // If the activity cannot be found, an exception is thrown and isFlag stays false
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    getContext().startActivity(it);
                    isFlag = true;
                } catch (Exception e) {
                }

                if (isFlag) {
                    dismiss();
                    break;
                }
            }

            // Reached only when every candidate threw.
            if (!isFlag) {
            	AppListDialog baseDialog = new AppListDialog(getContext());
                baseDialog.setAppSelectionListener(this, 1);
                baseDialog.show();
            }
        } else if (view.getId() == R.id.calculatorImage) {
            openCalculatorApp();
        } else if (view.getId() == R.id.flashlightImage) {
            openFlashlightApp();
        } else if (view.getId() == R.id.cameraImage) {
            openCameraApp();
        }
	}

	/**
	 * Slots: -1 all, 0 flashlight, 1 time, 2 calculator, 3 camera
	 */
	private void refreshAppIcons(int slot) {
        // Each slot repeats the same steps: parse the saved URI, resolve its activity and show its
        // icon. An empty URI shows the bundled icon for that slot.
        PackageManager pm = getContext().getPackageManager();

        if (slot == -1 || slot == 1) {
            String uri = prefs.getString("TimeApp", "");
            if (!StringUtils.isEmpty(uri)) {
                try {
                    Intent intent = Intent.parseUri(uri, 0);
                    ResolveInfo info = pm.resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    // A null ResolveInfo, a parse error or an icon that is not a BitmapDrawable
                    // throws here. Catching Throwable leaves the slot's current image in place.
                    Drawable itemIcon = info.loadIcon(pm);
                    if (itemIcon != null) {
                        Bitmap bitmap = ((BitmapDrawable) itemIcon).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // setColorFilter(int) uses SRC_ATOP mode, so the chosen app's icon is
                            // drawn as a black silhouette over its opaque pixels.
                            timeImage.setColorFilter(Color.BLACK);
                            timeImage.setImageBitmap(bitmap);
                        }
                    }
                } catch (Throwable ignored) {
                }
            } else {
                timeImage.setImageResource(R.drawable.ios_time);
            }
        }

        // Calculator slot 2, same steps as the time slot.
        if (slot == -1 || slot == 2) {
            String uri = prefs.getString("CalculatorApp", "");
            if (!StringUtils.isEmpty(uri)) {
                try {
                    Intent intent = Intent.parseUri(uri, 0);
                    ResolveInfo info = pm.resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    Drawable itemIcon = info.loadIcon(pm);
                    if (itemIcon != null) {
                        Bitmap bitmap = ((BitmapDrawable) itemIcon).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            calculatorImage.setColorFilter(Color.BLACK);
                            calculatorImage.setImageBitmap(bitmap);
                        }
                    }
                } catch (Throwable ignored) {
                }
            } else {
                calculatorImage.setImageResource(R.drawable.ios_calculator);
            }
        }

        // Camera slot 3, same steps.
        if (slot == -1 || slot == 3) {
            String uri = prefs.getString("CameraApp", "");
            if (!StringUtils.isEmpty(uri)) {
                try {
                    Intent intent = Intent.parseUri(uri, 0);
                    ResolveInfo info = pm.resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    Drawable itemIcon = info.loadIcon(pm);
                    if (itemIcon != null) {
                        Bitmap bitmap = ((BitmapDrawable) itemIcon).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            cameraImage.setColorFilter(Color.BLACK);
                            cameraImage.setImageBitmap(bitmap);
                        }
                    }
                } catch (Throwable ignored) {
                }
            } else {
                cameraImage.setImageResource(R.drawable.ios_camera);
            }
        }

        // Flashlight slot 0, same steps.
        if (slot == -1 || slot == 0) {
            String uri = prefs.getString("FlashlightApp", "");
            if (!StringUtils.isEmpty(uri)) {
                try {
                    Intent intent = Intent.parseUri(uri, 0);
                    ResolveInfo info = pm.resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    Drawable itemIcon = info.loadIcon(pm);
                    if (itemIcon != null) {
                        Bitmap bitmap = ((BitmapDrawable) itemIcon).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            flashlightImage.setColorFilter(Color.BLACK);
                            flashlightImage.setImageBitmap(bitmap);
                        }
                    }
                } catch (Throwable ignored) {
                }
            } else {
                flashlightImage.setImageResource(R.drawable.ios_flashlight);
            }

        }
    }
	
	/**
	 * Same launch cascade as the time slot. The saved FlashlightApp URI goes first, then two
	 * built-in torch activities. If none starts, AppListDialog opens for slot 0.
	 */
	private void openFlashlightApp() {
        boolean isFlag = false;
        ArrayList<Intent> list = new ArrayList<Intent>();

        String packageUri = prefs.getString("FlashlightApp", "");
        if (!StringUtils.isEmpty(packageUri)) {
            try {
                list.add(Intent.parseUri(packageUri, 0));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        ComponentName componentName = new ComponentName("net.cactii.flash2", "net.cactii.flash2.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);

        componentName = new ComponentName("com.android.systemui", "com.android.systemui.TorchActivity");
        Intent intent1 = new Intent();
        intent1.setComponent(componentName);

        list.add(intent);
        list.add(intent1);
        for (int i = 0, l = list.size(); i < l; i++) {
            try {
                Intent it = list.get(i);
                // If the activity cannot be found, an exception is thrown and isFlag stays false
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(it);
                isFlag = true;
            } catch (Exception e) {
            }

            if (isFlag) {
                dismiss();
                break;
            }
        }

        if (!isFlag) {
        	AppListDialog baseDialog = new AppListDialog(getContext());
            baseDialog.setAppSelectionListener(this, 0);
            baseDialog.show();
        }
    }

    /**
     * Same cascade for the camera. The saved CameraApp URI goes first, then two built-in camera
     * activities. If none starts, AppListDialog opens for slot 3.
     */
    private void openCameraApp() {
        boolean isFlag = false;
        ArrayList<Intent> list = new ArrayList<Intent>();

        String packageUri = prefs.getString("CameraApp", "");
        if (!StringUtils.isEmpty(packageUri)) {
            try {
                list.add(Intent.parseUri(packageUri, 0));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        ComponentName componentName = new ComponentName(
                "com.android.camera2", "com.android.camera.CameraLauncher");
        Intent intent = new Intent();
        intent.setComponent(componentName);

        componentName = new ComponentName("com.android.camera", "com.android.camera.Camera");
        Intent intent1 = new Intent();
        intent1.setComponent(componentName);

        list.add(intent);
        list.add(intent1);

        for (int i = 0, l = list.size(); i < l; i++) {
            try {
                Intent it = list.get(i);
                // If the activity cannot be found, an exception is thrown and isFlag stays false
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                getContext().startActivity(it);
                isFlag = true;
            } catch (Exception e) {
            }

            if (isFlag) {
                dismiss();
                break;
            }
        }

        if (!isFlag) {
            AppListDialog baseDialog = new AppListDialog(getContext());
            baseDialog.setAppSelectionListener(this, 3);
            baseDialog.show();
        }
    }

    /**
     * Same cascade for the calculator. The saved CalculatorApp URI goes first, then three built-in
     * calculator activities. If none starts, AppListDialog opens for slot 2.
     */
    private void openCalculatorApp() {
        boolean isFlag = false;
        ArrayList<Intent> list = new ArrayList<Intent>();

        String packageUri = prefs.getString("CalculatorApp", "");
        if (!StringUtils.isEmpty(packageUri)) {
            try {
                list.add(Intent.parseUri(packageUri, 0));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        ComponentName componentName = new ComponentName(
                "com.android.calculator2",
                "com.android.calculator2.Calculator-Dark");
        Intent intent = new Intent();
        intent.setComponent(componentName);

        componentName = new ComponentName(
                "com.sec.android.app.calculator",
                "com.sec.android.app.calculator.Calculator");
        Intent intent1 = new Intent();
        intent1.setComponent(componentName);

        componentName = new ComponentName(
                "com.android.calculator2",
                "com.android.calculator2.Calculator");
        Intent intent2 = new Intent();
        intent2.setComponent(componentName);

        list.add(intent);
        list.add(intent1);
        list.add(intent2);

        for (int i = 0, l = list.size(); i < l; i++) {
            try {
                Intent it = list.get(i);
                // If the activity cannot be found, an exception is thrown and isFlag stays false
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                getContext().startActivity(it);
                isFlag = true;
            } catch (Exception e) {
            }

            if (isFlag) {
                dismiss();
                break;
            }
        }

        if (!isFlag) {
            AppListDialog baseDialog = new AppListDialog(getContext());
            baseDialog.setAppSelectionListener(this, 2);
            baseDialog.show();
        }
    }

	/**
	 * Shortcut slots open AppListDialog for their slot so the user can pick another app. Toggles
	 * close the panel and open a related interface. Every path returns false.
	 */
	@Override
	public boolean onLongClick(View view) {
        if (view.getId() == R.id.calculatorImage) {
        	AppListDialog baseDialog = new AppListDialog(getContext());
            baseDialog.setAppSelectionListener(this, 2);
            baseDialog.show();
        } else if (view.getId() == R.id.cameraImage) {
            AppListDialog baseDialog = new AppListDialog(getContext());
            baseDialog.setAppSelectionListener(this, 3);
            baseDialog.show();
        } else if (view.getId() == R.id.timeImage) {
            AppListDialog baseDialog = new AppListDialog(getContext());
            baseDialog.setAppSelectionListener(this, 1);
            baseDialog.show();
        } else if (view.getId() == R.id.flashlightImage) {
            AppListDialog baseDialog = new AppListDialog(getContext());
            baseDialog.setAppSelectionListener(this, 0);
            baseDialog.show();
        } else if (view.getId() == R.id.wifiImage) {
            dismiss();
            QuickUtil.startInterface(getContext(), 1);
        } else if (view.getId() == R.id.mobileDataImage) {
            // Same SIM check as the click path, but here the panel stays open when the check
            // fails.
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                    || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                CustomizeToast.makeText(getContext(),
                        R.string.unable_to_open_the_mobile_data_interface,
                        Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
                return false;
            }

            dismiss();
            QuickUtil.startInterface(getContext(), 4);
        } else if (view.getId() == R.id.lockImage) {
            dismiss();
            Intent intent = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
            // Display and airplane settings start through QuickUtil with the handler and 1, after
            // the panel is dismissed.
            QuickUtil.startActivityAsync(getContext(),intent,handler,1);
        } else if (view.getId() == R.id.bluetoothImage) {
            dismiss();
            QuickUtil.startInterface(getContext(), 6);
        } else if (view.getId() == R.id.airphaneImage) {
            dismiss();
            Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            QuickUtil.startActivityAsync(getContext(),intent,handler,1);
        }
        return false;
	}
	
	/**
	 * AppListDialog callback. It builds a launcher intent for the chosen activity, stores its URI
	 * under the slot's key, and then redraws only that slot. A null item or an item that is not a
	 * RecentAppItem changes nothing.
	 */
	@Override
	public void onAppSelected(Selectable item, int appSlot) {
        if (item == null) {
            return;
        }

        if (item instanceof RecentAppItem) {
            RecentAppItem appItem = (RecentAppItem) item;
            ComponentName component = new ComponentName(appItem.getResolveInfo().activityInfo.packageName,
                    appItem.getResolveInfo().activityInfo.name);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // These are the same flags the launch cascades add before startActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(component);

            // Slot numbers follow refreshAppIcons: 0 flashlight, 1 time, 2 calculator, 3 camera.
            // Any other value stores nothing, and the refresh that follows redraws nothing.
            if (appSlot == 0) {
                SharedPreferences.Editor settings = prefs.edit();
                settings.putString("FlashlightApp", intent.toUri(0));
                // commit writes before refreshAppIcons reads the key back.
                settings.commit();
            } else if (appSlot == 1) {
                SharedPreferences.Editor settings = prefs.edit();
                settings.putString("TimeApp", intent.toUri(0));
                settings.commit();
            } else if (appSlot == 2) {
                SharedPreferences.Editor settings = prefs.edit();
                settings.putString("CalculatorApp", intent.toUri(0));
                settings.commit();
            } else if (appSlot == 3) {
                SharedPreferences.Editor settings = prefs.edit();
                settings.putString("CameraApp", intent.toUri(0));
                settings.commit();
            }

            refreshAppIcons(appSlot);

        }
	}

	@Override
	public void onAppCleared(int appSlot) {
		// Only redraws the slot from preferences, showing the bundled icon when that slot's URI is
		// empty.
		refreshAppIcons(appSlot);
	}
}
