/*
 * Mutable static settings shared by the bubble code; BubbleLayout reads backgroundEnabled and
 * backgroundColor when it builds item views.
 */
package com.elravia.quick.bubble;

import android.graphics.Color;

public final class BubbleConfig {
	
	public static int defaultSize = 30;
	public static int backgroundColor=Color.parseColor("#99E5E5E5");
	public static int bubbleX=0;
	public static int bubbleY=0;
	public static boolean backgroundEnabled=false;
	public static boolean firstUse=false;
}
