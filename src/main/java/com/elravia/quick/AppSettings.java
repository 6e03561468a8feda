package com.elravia.quick;

/**
 * The settings that the screens and services share. Each field mirrors one preference; the code
 * that uses a field loads it from the default shared preferences under the key its name says.
 */
public final class AppSettings {

	/** Preference key of the notification switch; the boot receiver restores the notifier from it. */
	public static final String NOTIFICATION = "NotifierOn";
	/**
	 * Preference keys of the animation and display choices; the int fields below hold their loaded
	 * values.
	 */
	public static final String animationKey = "Animation";
	public static final String displayModeKey = "DisplayMode";
	public static final String displayStyleKey = "DisplayStyle";
	public static final String displayColorKey = "DisplayColor";
	/** Boolean extra of the side bar service's start intent: open the bar at once. */
	public static final String showSideBarKey = "ShowSideBar";

	/**
	 * Both point at this package's store listing, one through the market: scheme and one over
	 * https.
	 */
	public static final String playUrl = "market://details?id=com.elravia.quick";
	public static final String playFallbackUrl = "https://play.google.com/store/apps/details?id=com.elravia.quick";
	public static final String xdaUrl = "https://forum.xda-developers.com/";

	/** The floating window's themes, in the order of the settings screen's swatches. */
	public static final int THEME_RIGHT = 0;
	public static final int THEME_QUICKTOUCH = 1;
	public static final int THEME_HOLO = 2;
	public static final int THEME_HOLOTOUCH = 3;
	public static final int THEME_GREEN = 4;
	public static final int THEME_CIRCLE = 5;
	public static final int THEME_HELLOKITTY = 6;
	public static final int THEME_TORTOISE = 7;

	/** Header and action bar colours, indexed by themeIndex ("ThemeNewBackground"). */
	public static final int[] themeColors = { 0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA,
			0xFFFB8C00, 0xFF00897B, 0xFF546E7A, 0xFF3949AB };

	/**
	 * The defaults written here hold until the code that uses a field loads its preference.
	 */
	public static boolean vibrate;
	public static boolean ringtone = true;
	public static boolean keepInMemory;
	public static boolean notificationEnabled;
	public static boolean immersive;
	public static boolean batteryEnabled;
	public static boolean listMode = true;
	public static boolean runBoot;
	public static boolean floatSpeed;
	public static boolean touchSpeed;
	public static boolean floatWindowOn;
	public static boolean sideWindowOn = true;
	public static boolean iphoneWindowOn;
	public static boolean bottomWindowOn;
	public static boolean bubbleWindowOn;
	public static boolean floatingMenuWindowOn;
	public static boolean bottomIphoneBlur;
	public static boolean iphoneBackgroundDefault = true;
	public static boolean useDefaultBlurImage;

	public static int themeIndex;
	public static int floatingTheme;
	public static int floatingColor;
	public static int floatStyle;
	public static int floatTextStyle;
	public static int notificationType;
	public static int animationIndex;
	public static int iconBubbleSize = 40;
	public static int iconSize = 32;
	public static int floatingMenuIconSize = 32;
	public static int floatingMenuIconMargin = 12;
	/**
	 * Alpha byte 0xCC is 204 of 255, so this is black at about 80% opacity.
	 */
	public static int floatMenuBgColor = 0xCC000000;
	public static int floatingMenuBarWidth;
	public static int displayMode;
	public static int displayStyle;
	public static int displayColor;
	public static int sensitivityColor;
	public static int sideBarColor;
	public static int barSide;
	public static int barSideType;
	public static int sideBarWidth = 150;
	public static int sideBarTouchWidth = 50;
	public static int touchOffset;
	public static int noTouchHeight;
	public static int bottomTouchHeight = 40;
	public static int bottomStyleType;
	public static int useBackgroundColor;
	public static int backgroundColor;

	/**
	 * An alpha from 0 to 1; 0.80f is about the opacity of alpha byte 204.
	 */
	public static float bottomIphoneAlpha = 0.80f;

	/**
	 * The private constructor keeps this holder of static values from being instantiated.
	 */
	private AppSettings() {
	}
}
