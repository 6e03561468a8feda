package com.elravia.quick;

/**
 * The floating window's and the assistive touch's choices made in their settings dialogs, with
 * their preference keys.
 */
public final class QuickConfig {

	/**
	 * The preference keys under which the four values below are stored; they are read back into
	 * those fields.
	 */
	public static final String KEY_FLOATATION_WINDOW_TYPE = "FloatationWindowType";
	public static final String KEY_FLOATATION_CONTENT = "FloatationContent";
	public static final String KEY_FLOATATION_ANIMATION = "FloatationAnimation";
	public static final String KEY_ASSISTANT_TOUCH_ANIMATION = "AssistantTouchAnimation";

	/** 0 on the desktop only, 1 always on top. */
	public static int floatationWindowType = 1;
	/** 0 speed, 1 RAM, 2 RAM amount, 3 CPU use, 4 CPU load. */
	public static int floatationContent;
	/** 0 scale, 1 slide left, 2 slide right, 3 slide top, 4 fade centre, 5 none. */
	public static int floatationAnimation;
	/** 0 centre, 1 zoom, 2 wave, 3 none. */
	public static int assistantTouchAnimation;

	private QuickConfig() {
	}
}
