/*
 * Turns one battery reading into a status notification update. The reading is a charge level, a
 * temperature in tenths and a voltage. The run method picks one of seven sets of 101 drawable
 * icons, chosen by the static AppSettings.notificationType, and takes the icon whose index equals
 * the level. It also builds a one-line text of temperature and voltage, with units taken from
 * string resources. The reading and the context are fixed when the object is built and no method
 * changes them, so each instance reports exactly one reading. Everything shown goes through the
 * static BatteryStatusService.updateNotification, which receives the service, the icon id, a title
 * from R.string.battery and the text.
 */
package com.elravia.quick.service;

import android.content.Context;

import com.elravia.quick.R;
import com.elravia.quick.AppSettings;

/**
 * Package-private and final, so only code in the same package can create it and nothing can
 * subclass it. As a Runnable it does its work only when run is called, on whatever thread or
 * handler the caller uses.
 */
final class BatteryIconUpdater implements Runnable {
	
	/**
	 * Read only inside run, for three getString lookups: the title, the temperature units and the
	 * voltage units. It must still be usable when run executes, not just when the object is built.
	 */
	private Context context;
	/**
	 * Used directly as the index into a 101-entry icon table, so it must lie in 0..100. A level of
	 * 100 picks the last entry, while 101 or -1 throws ArrayIndexOutOfBoundsException inside run
	 * before updateNotification is called, so no notification change happens for that reading.
	 */
	private int level;
	/**
	 * Held in tenths and only ever shown through formatTenths. For example, 312 is shown as "31.2"
	 * and -53 as "-5.3", each followed by the temperature units string.
	 */
	private int temperature;
	/**
	 * Appended to the text as a plain int with no scaling or decimal point. For example, 4012
	 * appears as "4012", directly followed by the voltage units string.
	 */
	private int voltage;
	/**
	 * Never read or called on directly here; it is only handed through as the first argument of
	 * every updateNotification call.
	 */
	final BatteryStatusService service;
	
	// Formats a value given in tenths, e.g. 253 as "25.3".
	private static String formatTenths(int tenths) {
		// Integer division truncates, so the remainder below gives the tenths digit. 7 gives "0.7"
		// and 100 gives "10.0". A negative value keeps its sign in front, so -53 gives "-5.3".
		int ones = Math.abs(tenths) / 10;
		// The sign is added on its own rather than taken from ones, so values between -9 and -1
		// still get it. For tenths = -5: ones = 5 / 10 = 0, the digit is 5 - 0 = 5, and the result
		// is "-" + "0" + "." + "5", which is "-0.5".
		return (tenths < 0 ? "-" : "") + Integer.toString(ones) + "." + (Math.abs(tenths) - (ones * 10));
	}
	
	/**
	 * Stores the arguments exactly as given and checks none of them. An out-of-range level only
	 * fails later in run, and a null context only fails at the first getString call in run.
	 */
	public BatteryIconUpdater(BatteryStatusService service, Context context,
			int level, int temperature, int voltage) {
		
		this.service = service;
		this.context = context;
		this.level = level;
		this.temperature = temperature;
		this.voltage = voltage;
	}

	/**
	 * The if/else chain tests notificationType against 6, 2, 3, 1, 4 and 5 in that order, and
	 * exactly one branch runs. Each branch does the same two steps: build its icon table and index
	 * it by level, then make one updateNotification call. The title and text are built the same
	 * way in every branch, so only the icon set depends on the setting. Each call to run allocates
	 * a fresh 101-entry array for the chosen branch.
	 */
	@Override
	public final void run() {
		// notificationType 6 selects the green_battery icon set.
		if ( AppSettings.notificationType == 6 ){
        	
        	// Entries are listed in suffix order 0 through 100, so index i yields the resource
        	// ending in _i. A level of 42 gives R.drawable.green_battery_42. Adding or removing an
        	// entry would shift every later icon by one level.
        	int icon = new int[] {
        			R.drawable.green_battery_0, R.drawable.green_battery_1, R.drawable.green_battery_2, R.drawable.green_battery_3, R.drawable.green_battery_4,
        			R.drawable.green_battery_5, R.drawable.green_battery_6, R.drawable.green_battery_7, R.drawable.green_battery_8, R.drawable.green_battery_9,
        			R.drawable.green_battery_10, R.drawable.green_battery_11, R.drawable.green_battery_12, R.drawable.green_battery_13, R.drawable.green_battery_14,
        			R.drawable.green_battery_15, R.drawable.green_battery_16, R.drawable.green_battery_17, R.drawable.green_battery_18, R.drawable.green_battery_19,
        			R.drawable.green_battery_20, R.drawable.green_battery_21, R.drawable.green_battery_22, R.drawable.green_battery_23, R.drawable.green_battery_24,
        			R.drawable.green_battery_25, R.drawable.green_battery_26, R.drawable.green_battery_27, R.drawable.green_battery_28, R.drawable.green_battery_29,
        			R.drawable.green_battery_30, R.drawable.green_battery_31, R.drawable.green_battery_32, R.drawable.green_battery_33, R.drawable.green_battery_34,
        			R.drawable.green_battery_35, R.drawable.green_battery_36, R.drawable.green_battery_37, R.drawable.green_battery_38, R.drawable.green_battery_39,
        			R.drawable.green_battery_40, R.drawable.green_battery_41, R.drawable.green_battery_42, R.drawable.green_battery_43, R.drawable.green_battery_44,
        			R.drawable.green_battery_45, R.drawable.green_battery_46, R.drawable.green_battery_47, R.drawable.green_battery_48, R.drawable.green_battery_49,
        			R.drawable.green_battery_50, R.drawable.green_battery_51, R.drawable.green_battery_52, R.drawable.green_battery_53, R.drawable.green_battery_54,
        			R.drawable.green_battery_55, R.drawable.green_battery_56, R.drawable.green_battery_57, R.drawable.green_battery_58, R.drawable.green_battery_59,
        			R.drawable.green_battery_60, R.drawable.green_battery_61, R.drawable.green_battery_62, R.drawable.green_battery_63, R.drawable.green_battery_64,
        			R.drawable.green_battery_65, R.drawable.green_battery_66, R.drawable.green_battery_67, R.drawable.green_battery_68, R.drawable.green_battery_69,
        			R.drawable.green_battery_70, R.drawable.green_battery_71, R.drawable.green_battery_72, R.drawable.green_battery_73, R.drawable.green_battery_74,
        			R.drawable.green_battery_75, R.drawable.green_battery_76, R.drawable.green_battery_77, R.drawable.green_battery_78, R.drawable.green_battery_79,
        			R.drawable.green_battery_80, R.drawable.green_battery_81, R.drawable.green_battery_82, R.drawable.green_battery_83, R.drawable.green_battery_84,
        			R.drawable.green_battery_85, R.drawable.green_battery_86, R.drawable.green_battery_87, R.drawable.green_battery_88, R.drawable.green_battery_89,
        			R.drawable.green_battery_90, R.drawable.green_battery_91, R.drawable.green_battery_92, R.drawable.green_battery_93, R.drawable.green_battery_94,
        			R.drawable.green_battery_95, R.drawable.green_battery_96, R.drawable.green_battery_97, R.drawable.green_battery_98, R.drawable.green_battery_99,
        			R.drawable.green_battery_100}[this.level];
        	
        	 // The text is assembled in this order: formatted temperature, temperature units, a
        	 // "/" separator, the voltage digits, then the voltage units. With temperature 253 and
        	 // voltage 4012 it becomes "25.3" + temperature units + "/4012" + voltage units. The
        	 // title always comes from R.string.battery.
        	 BatteryStatusService.updateNotification(this.service,
                     icon,
                     this.context.getString(R.string.battery),
                     new StringBuilder(formatTenths(this.temperature)).append(this.context.getString(R.string.battery_temperature_units))
                     .append("/").append(this.voltage).append(this.context.getString(R.string.battery_voltage_units)).toString());
			
		} else if ( AppSettings.notificationType == 2 ){
			// notificationType 2 selects the green_stat_battery set, with the same
			// index-equals-suffix layout. A level of 0 gives R.drawable.green_stat_battery_0.
			int icon = new int[] {
					R.drawable.green_stat_battery_0, R.drawable.green_stat_battery_1, R.drawable.green_stat_battery_2, R.drawable.green_stat_battery_3, R.drawable.green_stat_battery_4,
					R.drawable.green_stat_battery_5, R.drawable.green_stat_battery_6, R.drawable.green_stat_battery_7, R.drawable.green_stat_battery_8, R.drawable.green_stat_battery_9,
					R.drawable.green_stat_battery_10, R.drawable.green_stat_battery_11, R.drawable.green_stat_battery_12, R.drawable.green_stat_battery_13, R.drawable.green_stat_battery_14,
					R.drawable.green_stat_battery_15, R.drawable.green_stat_battery_16, R.drawable.green_stat_battery_17, R.drawable.green_stat_battery_18, R.drawable.green_stat_battery_19,
					R.drawable.green_stat_battery_20, R.drawable.green_stat_battery_21, R.drawable.green_stat_battery_22, R.drawable.green_stat_battery_23, R.drawable.green_stat_battery_24,
					R.drawable.green_stat_battery_25, R.drawable.green_stat_battery_26, R.drawable.green_stat_battery_27, R.drawable.green_stat_battery_28, R.drawable.green_stat_battery_29,
					R.drawable.green_stat_battery_30, R.drawable.green_stat_battery_31, R.drawable.green_stat_battery_32, R.drawable.green_stat_battery_33, R.drawable.green_stat_battery_34,
					R.drawable.green_stat_battery_35, R.drawable.green_stat_battery_36, R.drawable.green_stat_battery_37, R.drawable.green_stat_battery_38, R.drawable.green_stat_battery_39,
					R.drawable.green_stat_battery_40, R.drawable.green_stat_battery_41, R.drawable.green_stat_battery_42, R.drawable.green_stat_battery_43, R.drawable.green_stat_battery_44,
					R.drawable.green_stat_battery_45, R.drawable.green_stat_battery_46, R.drawable.green_stat_battery_47, R.drawable.green_stat_battery_48, R.drawable.green_stat_battery_49,
					R.drawable.green_stat_battery_50, R.drawable.green_stat_battery_51, R.drawable.green_stat_battery_52, R.drawable.green_stat_battery_53, R.drawable.green_stat_battery_54,
					R.drawable.green_stat_battery_55, R.drawable.green_stat_battery_56, R.drawable.green_stat_battery_57, R.drawable.green_stat_battery_58, R.drawable.green_stat_battery_59,
					R.drawable.green_stat_battery_60, R.drawable.green_stat_battery_61, R.drawable.green_stat_battery_62, R.drawable.green_stat_battery_63, R.drawable.green_stat_battery_64,
					R.drawable.green_stat_battery_65, R.drawable.green_stat_battery_66, R.drawable.green_stat_battery_67, R.drawable.green_stat_battery_68, R.drawable.green_stat_battery_69,
					R.drawable.green_stat_battery_70, R.drawable.green_stat_battery_71, R.drawable.green_stat_battery_72, R.drawable.green_stat_battery_73, R.drawable.green_stat_battery_74,
					R.drawable.green_stat_battery_75, R.drawable.green_stat_battery_76, R.drawable.green_stat_battery_77, R.drawable.green_stat_battery_78, R.drawable.green_stat_battery_79,
					R.drawable.green_stat_battery_80, R.drawable.green_stat_battery_81, R.drawable.green_stat_battery_82, R.drawable.green_stat_battery_83, R.drawable.green_stat_battery_84,
					R.drawable.green_stat_battery_85, R.drawable.green_stat_battery_86, R.drawable.green_stat_battery_87, R.drawable.green_stat_battery_88, R.drawable.green_stat_battery_89,
					R.drawable.green_stat_battery_90, R.drawable.green_stat_battery_91, R.drawable.green_stat_battery_92, R.drawable.green_stat_battery_93, R.drawable.green_stat_battery_94,
					R.drawable.green_stat_battery_95, R.drawable.green_stat_battery_96, R.drawable.green_stat_battery_97, R.drawable.green_stat_battery_98, R.drawable.green_stat_battery_99,
					R.drawable.green_stat_battery_100}[this.level];
			
			// Same title and text as in the type 6 branch. Any change to the text format has to be
			// made in all seven copies of this call, or the text will differ by setting.
			BatteryStatusService.updateNotification(this.service, 
					icon, 
					this.context.getString(R.string.battery), 
					new StringBuilder(formatTenths(this.temperature)).append(this.context.getString(R.string.battery_temperature_units))
					.append("/").append(this.voltage).append(this.context.getString(R.string.battery_voltage_units)).toString());
			
		} else if ( AppSettings.notificationType == 3 ){
			// notificationType 3 selects the orange_stat_battery set. One row of entries, 45 to
			// 47, is written without spaces, but the table still holds 101 entries in suffix
			// order, so a level of 100 gives R.drawable.orange_stat_battery_100.
			int icon = new int[] {
					R.drawable.orange_stat_battery_0, R.drawable.orange_stat_battery_1, R.drawable.orange_stat_battery_2, R.drawable.orange_stat_battery_3, R.drawable.orange_stat_battery_4,
					R.drawable.orange_stat_battery_5, R.drawable.orange_stat_battery_6, R.drawable.orange_stat_battery_7, R.drawable.orange_stat_battery_8, R.drawable.orange_stat_battery_9,
					R.drawable.orange_stat_battery_10, R.drawable.orange_stat_battery_11, R.drawable.orange_stat_battery_12, R.drawable.orange_stat_battery_13, R.drawable.orange_stat_battery_14,
					R.drawable.orange_stat_battery_15, R.drawable.orange_stat_battery_16, R.drawable.orange_stat_battery_17, R.drawable.orange_stat_battery_18, R.drawable.orange_stat_battery_19,
					R.drawable.orange_stat_battery_20, R.drawable.orange_stat_battery_21, R.drawable.orange_stat_battery_22, R.drawable.orange_stat_battery_23, R.drawable.orange_stat_battery_24,
					R.drawable.orange_stat_battery_25, R.drawable.orange_stat_battery_26, R.drawable.orange_stat_battery_27, R.drawable.orange_stat_battery_28, R.drawable.orange_stat_battery_29,
					R.drawable.orange_stat_battery_30, R.drawable.orange_stat_battery_31, R.drawable.orange_stat_battery_32, R.drawable.orange_stat_battery_33, R.drawable.orange_stat_battery_34,
					R.drawable.orange_stat_battery_35, R.drawable.orange_stat_battery_36, R.drawable.orange_stat_battery_37, R.drawable.orange_stat_battery_38, R.drawable.orange_stat_battery_39,
					R.drawable.orange_stat_battery_40, R.drawable.orange_stat_battery_41, R.drawable.orange_stat_battery_42, R.drawable.orange_stat_battery_43, R.drawable.orange_stat_battery_44,
					R.drawable.orange_stat_battery_45,R.drawable.orange_stat_battery_46,R.drawable.orange_stat_battery_47, R.drawable.orange_stat_battery_48, R.drawable.orange_stat_battery_49,
					R.drawable.orange_stat_battery_50, R.drawable.orange_stat_battery_51, R.drawable.orange_stat_battery_52, R.drawable.orange_stat_battery_53, R.drawable.orange_stat_battery_54,
					R.drawable.orange_stat_battery_55, R.drawable.orange_stat_battery_56, R.drawable.orange_stat_battery_57, R.drawable.orange_stat_battery_58, R.drawable.orange_stat_battery_59,
					R.drawable.orange_stat_battery_60, R.drawable.orange_stat_battery_61, R.drawable.orange_stat_battery_62, R.drawable.orange_stat_battery_63, R.drawable.orange_stat_battery_64,
					R.drawable.orange_stat_battery_65, R.drawable.orange_stat_battery_66, R.drawable.orange_stat_battery_67, R.drawable.orange_stat_battery_68, R.drawable.orange_stat_battery_69,
					R.drawable.orange_stat_battery_70, R.drawable.orange_stat_battery_71, R.drawable.orange_stat_battery_72, R.drawable.orange_stat_battery_73, R.drawable.orange_stat_battery_74,
					R.drawable.orange_stat_battery_75, R.drawable.orange_stat_battery_76, R.drawable.orange_stat_battery_77, R.drawable.orange_stat_battery_78, R.drawable.orange_stat_battery_79,
					R.drawable.orange_stat_battery_80, R.drawable.orange_stat_battery_81, R.drawable.orange_stat_battery_82, R.drawable.orange_stat_battery_83, R.drawable.orange_stat_battery_84,
					R.drawable.orange_stat_battery_85, R.drawable.orange_stat_battery_86, R.drawable.orange_stat_battery_87, R.drawable.orange_stat_battery_88, R.drawable.orange_stat_battery_89,
					R.drawable.orange_stat_battery_90, R.drawable.orange_stat_battery_91, R.drawable.orange_stat_battery_92, R.drawable.orange_stat_battery_93, R.drawable.orange_stat_battery_94,
					R.drawable.orange_stat_battery_95, R.drawable.orange_stat_battery_96, R.drawable.orange_stat_battery_97, R.drawable.orange_stat_battery_98, R.drawable.orange_stat_battery_99,
					R.drawable.orange_stat_battery_100}[this.level];
			
			// Same title and text construction as the other branches; only the icon argument comes
			// from the orange set.
			BatteryStatusService.updateNotification(this.service, 
					icon, 
					this.context.getString(R.string.battery), 
					new StringBuilder(formatTenths(this.temperature)).append(this.context.getString(R.string.battery_temperature_units))
					.append("/").append(this.voltage).append(this.context.getString(R.string.battery_voltage_units)).toString());
			
		} else if ( AppSettings.notificationType == 1 ) {
			// notificationType 1 selects the white_stat_battery set, again indexed directly by
			// level. A level of 55 gives R.drawable.white_stat_battery_55.
			int icon = new int[] {
					R.drawable.white_stat_battery_0, R.drawable.white_stat_battery_1, R.drawable.white_stat_battery_2, R.drawable.white_stat_battery_3, R.drawable.white_stat_battery_4,
					R.drawable.white_stat_battery_5, R.drawable.white_stat_battery_6, R.drawable.white_stat_battery_7, R.drawable.white_stat_battery_8, R.drawable.white_stat_battery_9,
					R.drawable.white_stat_battery_10, R.drawable.white_stat_battery_11, R.drawable.white_stat_battery_12, R.drawable.white_stat_battery_13, R.drawable.white_stat_battery_14,
					R.drawable.white_stat_battery_15, R.drawable.white_stat_battery_16, R.drawable.white_stat_battery_17, R.drawable.white_stat_battery_18, R.drawable.white_stat_battery_19,
					R.drawable.white_stat_battery_20, R.drawable.white_stat_battery_21, R.drawable.white_stat_battery_22, R.drawable.white_stat_battery_23, R.drawable.white_stat_battery_24,
					R.drawable.white_stat_battery_25, R.drawable.white_stat_battery_26, R.drawable.white_stat_battery_27, R.drawable.white_stat_battery_28, R.drawable.white_stat_battery_29,
					R.drawable.white_stat_battery_30, R.drawable.white_stat_battery_31, R.drawable.white_stat_battery_32, R.drawable.white_stat_battery_33, R.drawable.white_stat_battery_34,
					R.drawable.white_stat_battery_35, R.drawable.white_stat_battery_36, R.drawable.white_stat_battery_37, R.drawable.white_stat_battery_38, R.drawable.white_stat_battery_39,
					R.drawable.white_stat_battery_40, R.drawable.white_stat_battery_41, R.drawable.white_stat_battery_42, R.drawable.white_stat_battery_43, R.drawable.white_stat_battery_44,
					R.drawable.white_stat_battery_45, R.drawable.white_stat_battery_46, R.drawable.white_stat_battery_47, R.drawable.white_stat_battery_48, R.drawable.white_stat_battery_49,
					R.drawable.white_stat_battery_50, R.drawable.white_stat_battery_51, R.drawable.white_stat_battery_52, R.drawable.white_stat_battery_53, R.drawable.white_stat_battery_54,
					R.drawable.white_stat_battery_55, R.drawable.white_stat_battery_56, R.drawable.white_stat_battery_57, R.drawable.white_stat_battery_58, R.drawable.white_stat_battery_59,
					R.drawable.white_stat_battery_60, R.drawable.white_stat_battery_61, R.drawable.white_stat_battery_62, R.drawable.white_stat_battery_63, R.drawable.white_stat_battery_64,
					R.drawable.white_stat_battery_65, R.drawable.white_stat_battery_66, R.drawable.white_stat_battery_67, R.drawable.white_stat_battery_68, R.drawable.white_stat_battery_69,
					R.drawable.white_stat_battery_70, R.drawable.white_stat_battery_71, R.drawable.white_stat_battery_72, R.drawable.white_stat_battery_73, R.drawable.white_stat_battery_74,
					R.drawable.white_stat_battery_75, R.drawable.white_stat_battery_76, R.drawable.white_stat_battery_77, R.drawable.white_stat_battery_78, R.drawable.white_stat_battery_79,
					R.drawable.white_stat_battery_80, R.drawable.white_stat_battery_81, R.drawable.white_stat_battery_82, R.drawable.white_stat_battery_83, R.drawable.white_stat_battery_84,
					R.drawable.white_stat_battery_85, R.drawable.white_stat_battery_86, R.drawable.white_stat_battery_87, R.drawable.white_stat_battery_88, R.drawable.white_stat_battery_89,
					R.drawable.white_stat_battery_90, R.drawable.white_stat_battery_91, R.drawable.white_stat_battery_92, R.drawable.white_stat_battery_93, R.drawable.white_stat_battery_94,
					R.drawable.white_stat_battery_95, R.drawable.white_stat_battery_96, R.drawable.white_stat_battery_97, R.drawable.white_stat_battery_98, R.drawable.white_stat_battery_99,
					R.drawable.white_stat_battery_100}[this.level];
			
			// Same call shape as the other branches, so a white icon is shown with the identical
			// temperature/voltage line.
			BatteryStatusService.updateNotification(this.service, 
					icon, 
					this.context.getString(R.string.battery), 
					new StringBuilder(formatTenths(this.temperature)).append(this.context.getString(R.string.battery_temperature_units))
					.append("/").append(this.voltage).append(this.context.getString(R.string.battery_voltage_units)).toString());
			
		} else if ( AppSettings.notificationType == 4 ) {
			// notificationType 4 selects the blue_battery_status set; the resource names differ in
			// pattern from the stat sets but keep the same 0 to 100 order. A level of 9 gives
			// R.drawable.blue_battery_status_9.
			int icon = new int[] {
					R.drawable.blue_battery_status_0, R.drawable.blue_battery_status_1, R.drawable.blue_battery_status_2, R.drawable.blue_battery_status_3, R.drawable.blue_battery_status_4,
					R.drawable.blue_battery_status_5, R.drawable.blue_battery_status_6, R.drawable.blue_battery_status_7, R.drawable.blue_battery_status_8, R.drawable.blue_battery_status_9,
					R.drawable.blue_battery_status_10, R.drawable.blue_battery_status_11, R.drawable.blue_battery_status_12, R.drawable.blue_battery_status_13, R.drawable.blue_battery_status_14,
					R.drawable.blue_battery_status_15, R.drawable.blue_battery_status_16, R.drawable.blue_battery_status_17, R.drawable.blue_battery_status_18, R.drawable.blue_battery_status_19,
					R.drawable.blue_battery_status_20, R.drawable.blue_battery_status_21, R.drawable.blue_battery_status_22, R.drawable.blue_battery_status_23, R.drawable.blue_battery_status_24,
					R.drawable.blue_battery_status_25, R.drawable.blue_battery_status_26, R.drawable.blue_battery_status_27, R.drawable.blue_battery_status_28, R.drawable.blue_battery_status_29,
					R.drawable.blue_battery_status_30, R.drawable.blue_battery_status_31, R.drawable.blue_battery_status_32, R.drawable.blue_battery_status_33, R.drawable.blue_battery_status_34,
					R.drawable.blue_battery_status_35, R.drawable.blue_battery_status_36, R.drawable.blue_battery_status_37, R.drawable.blue_battery_status_38, R.drawable.blue_battery_status_39,
					R.drawable.blue_battery_status_40, R.drawable.blue_battery_status_41, R.drawable.blue_battery_status_42, R.drawable.blue_battery_status_43, R.drawable.blue_battery_status_44,
					R.drawable.blue_battery_status_45, R.drawable.blue_battery_status_46, R.drawable.blue_battery_status_47, R.drawable.blue_battery_status_48, R.drawable.blue_battery_status_49,
					R.drawable.blue_battery_status_50, R.drawable.blue_battery_status_51, R.drawable.blue_battery_status_52, R.drawable.blue_battery_status_53, R.drawable.blue_battery_status_54,
					R.drawable.blue_battery_status_55, R.drawable.blue_battery_status_56, R.drawable.blue_battery_status_57, R.drawable.blue_battery_status_58, R.drawable.blue_battery_status_59,
					R.drawable.blue_battery_status_60, R.drawable.blue_battery_status_61, R.drawable.blue_battery_status_62, R.drawable.blue_battery_status_63, R.drawable.blue_battery_status_64,
					R.drawable.blue_battery_status_65, R.drawable.blue_battery_status_66, R.drawable.blue_battery_status_67, R.drawable.blue_battery_status_68, R.drawable.blue_battery_status_69,
					R.drawable.blue_battery_status_70, R.drawable.blue_battery_status_71, R.drawable.blue_battery_status_72, R.drawable.blue_battery_status_73, R.drawable.blue_battery_status_74,
					R.drawable.blue_battery_status_75, R.drawable.blue_battery_status_76, R.drawable.blue_battery_status_77, R.drawable.blue_battery_status_78, R.drawable.blue_battery_status_79,
					R.drawable.blue_battery_status_80, R.drawable.blue_battery_status_81, R.drawable.blue_battery_status_82, R.drawable.blue_battery_status_83, R.drawable.blue_battery_status_84,
					R.drawable.blue_battery_status_85, R.drawable.blue_battery_status_86, R.drawable.blue_battery_status_87, R.drawable.blue_battery_status_88, R.drawable.blue_battery_status_89,
					R.drawable.blue_battery_status_90, R.drawable.blue_battery_status_91, R.drawable.blue_battery_status_92, R.drawable.blue_battery_status_93, R.drawable.blue_battery_status_94,
					R.drawable.blue_battery_status_95, R.drawable.blue_battery_status_96, R.drawable.blue_battery_status_97, R.drawable.blue_battery_status_98, R.drawable.blue_battery_status_99,
					R.drawable.blue_battery_status_100}[this.level];
			
			// Same title and text as every other branch, built from the same formatTenths result
			// and unit strings.
			BatteryStatusService.updateNotification(this.service, 
					icon, 
					this.context.getString(R.string.battery), 
					new StringBuilder(formatTenths(this.temperature)).append(this.context.getString(R.string.battery_temperature_units))
					.append("/").append(this.voltage).append(this.context.getString(R.string.battery_voltage_units)).toString());
		
		} else if ( AppSettings.notificationType == 5 ) {
			// notificationType 5 selects this digit icon set, the last explicit value the chain
			// tests. Index i again maps to the entry ending in _i, so a level of 7 gives the entry
			// ending in _7.
			int icon = new int[] {
					R.drawable.hello_kitty_digit_0, R.drawable.hello_kitty_digit_1, R.drawable.hello_kitty_digit_2, R.drawable.hello_kitty_digit_3, R.drawable.hello_kitty_digit_4,
					R.drawable.hello_kitty_digit_5, R.drawable.hello_kitty_digit_6, R.drawable.hello_kitty_digit_7, R.drawable.hello_kitty_digit_8, R.drawable.hello_kitty_digit_9,
					R.drawable.hello_kitty_digit_10, R.drawable.hello_kitty_digit_11, R.drawable.hello_kitty_digit_12, R.drawable.hello_kitty_digit_13, R.drawable.hello_kitty_digit_14,
					R.drawable.hello_kitty_digit_15, R.drawable.hello_kitty_digit_16, R.drawable.hello_kitty_digit_17, R.drawable.hello_kitty_digit_18, R.drawable.hello_kitty_digit_19,
					R.drawable.hello_kitty_digit_20, R.drawable.hello_kitty_digit_21, R.drawable.hello_kitty_digit_22, R.drawable.hello_kitty_digit_23, R.drawable.hello_kitty_digit_24,
					R.drawable.hello_kitty_digit_25, R.drawable.hello_kitty_digit_26, R.drawable.hello_kitty_digit_27, R.drawable.hello_kitty_digit_28, R.drawable.hello_kitty_digit_29,
					R.drawable.hello_kitty_digit_30, R.drawable.hello_kitty_digit_31, R.drawable.hello_kitty_digit_32, R.drawable.hello_kitty_digit_33, R.drawable.hello_kitty_digit_34,
					R.drawable.hello_kitty_digit_35, R.drawable.hello_kitty_digit_36, R.drawable.hello_kitty_digit_37, R.drawable.hello_kitty_digit_38, R.drawable.hello_kitty_digit_39,
					R.drawable.hello_kitty_digit_40, R.drawable.hello_kitty_digit_41, R.drawable.hello_kitty_digit_42, R.drawable.hello_kitty_digit_43, R.drawable.hello_kitty_digit_44,
					R.drawable.hello_kitty_digit_45, R.drawable.hello_kitty_digit_46, R.drawable.hello_kitty_digit_47, R.drawable.hello_kitty_digit_48, R.drawable.hello_kitty_digit_49,
					R.drawable.hello_kitty_digit_50, R.drawable.hello_kitty_digit_51, R.drawable.hello_kitty_digit_52, R.drawable.hello_kitty_digit_53, R.drawable.hello_kitty_digit_54,
					R.drawable.hello_kitty_digit_55, R.drawable.hello_kitty_digit_56, R.drawable.hello_kitty_digit_57, R.drawable.hello_kitty_digit_58, R.drawable.hello_kitty_digit_59,
					R.drawable.hello_kitty_digit_60, R.drawable.hello_kitty_digit_61, R.drawable.hello_kitty_digit_62, R.drawable.hello_kitty_digit_63, R.drawable.hello_kitty_digit_64,
					R.drawable.hello_kitty_digit_65, R.drawable.hello_kitty_digit_66, R.drawable.hello_kitty_digit_67, R.drawable.hello_kitty_digit_68, R.drawable.hello_kitty_digit_69,
					R.drawable.hello_kitty_digit_70, R.drawable.hello_kitty_digit_71, R.drawable.hello_kitty_digit_72, R.drawable.hello_kitty_digit_73, R.drawable.hello_kitty_digit_74,
					R.drawable.hello_kitty_digit_75, R.drawable.hello_kitty_digit_76, R.drawable.hello_kitty_digit_77, R.drawable.hello_kitty_digit_78, R.drawable.hello_kitty_digit_79,
					R.drawable.hello_kitty_digit_80, R.drawable.hello_kitty_digit_81, R.drawable.hello_kitty_digit_82, R.drawable.hello_kitty_digit_83, R.drawable.hello_kitty_digit_84,
					R.drawable.hello_kitty_digit_85, R.drawable.hello_kitty_digit_86, R.drawable.hello_kitty_digit_87, R.drawable.hello_kitty_digit_88, R.drawable.hello_kitty_digit_89,
					R.drawable.hello_kitty_digit_90, R.drawable.hello_kitty_digit_91, R.drawable.hello_kitty_digit_92, R.drawable.hello_kitty_digit_93, R.drawable.hello_kitty_digit_94,
					R.drawable.hello_kitty_digit_95, R.drawable.hello_kitty_digit_96, R.drawable.hello_kitty_digit_97, R.drawable.hello_kitty_digit_98, R.drawable.hello_kitty_digit_99,
					R.drawable.hello_kitty_digit_100}[this.level];
			
			// Same call as the other branches; only the icon comes from the type 5 set.
			BatteryStatusService.updateNotification(this.service, 
					icon, 
					this.context.getString(R.string.battery), 
					new StringBuilder(formatTenths(this.temperature)).append(this.context.getString(R.string.battery_temperature_units))
					.append("/").append(this.voltage).append(this.context.getString(R.string.battery_voltage_units)).toString());
		
		} else {
			// Reached for any notificationType other than 1 to 6, such as 0, 7 or a negative
			// value, and uses the stat_battery set. A setting of 0 and a level of 80 together give
			// R.drawable.stat_battery_80.
			int icon = new int[] {
					R.drawable.stat_battery_0, R.drawable.stat_battery_1, R.drawable.stat_battery_2, R.drawable.stat_battery_3, R.drawable.stat_battery_4,
					R.drawable.stat_battery_5, R.drawable.stat_battery_6, R.drawable.stat_battery_7, R.drawable.stat_battery_8, R.drawable.stat_battery_9,
					R.drawable.stat_battery_10, R.drawable.stat_battery_11, R.drawable.stat_battery_12, R.drawable.stat_battery_13, R.drawable.stat_battery_14,
					R.drawable.stat_battery_15, R.drawable.stat_battery_16, R.drawable.stat_battery_17, R.drawable.stat_battery_18, R.drawable.stat_battery_19,
					R.drawable.stat_battery_20, R.drawable.stat_battery_21, R.drawable.stat_battery_22, R.drawable.stat_battery_23, R.drawable.stat_battery_24,
					R.drawable.stat_battery_25, R.drawable.stat_battery_26, R.drawable.stat_battery_27, R.drawable.stat_battery_28, R.drawable.stat_battery_29,
					R.drawable.stat_battery_30, R.drawable.stat_battery_31, R.drawable.stat_battery_32, R.drawable.stat_battery_33, R.drawable.stat_battery_34,
					R.drawable.stat_battery_35, R.drawable.stat_battery_36, R.drawable.stat_battery_37, R.drawable.stat_battery_38, R.drawable.stat_battery_39,
					R.drawable.stat_battery_40, R.drawable.stat_battery_41, R.drawable.stat_battery_42, R.drawable.stat_battery_43, R.drawable.stat_battery_44,
					R.drawable.stat_battery_45, R.drawable.stat_battery_46, R.drawable.stat_battery_47, R.drawable.stat_battery_48, R.drawable.stat_battery_49,
					R.drawable.stat_battery_50, R.drawable.stat_battery_51, R.drawable.stat_battery_52, R.drawable.stat_battery_53, R.drawable.stat_battery_54,
					R.drawable.stat_battery_55, R.drawable.stat_battery_56, R.drawable.stat_battery_57, R.drawable.stat_battery_58, R.drawable.stat_battery_59,
					R.drawable.stat_battery_60, R.drawable.stat_battery_61, R.drawable.stat_battery_62, R.drawable.stat_battery_63, R.drawable.stat_battery_64,
					R.drawable.stat_battery_65, R.drawable.stat_battery_66, R.drawable.stat_battery_67, R.drawable.stat_battery_68, R.drawable.stat_battery_69,
					R.drawable.stat_battery_70, R.drawable.stat_battery_71, R.drawable.stat_battery_72, R.drawable.stat_battery_73, R.drawable.stat_battery_74,
					R.drawable.stat_battery_75, R.drawable.stat_battery_76, R.drawable.stat_battery_77, R.drawable.stat_battery_78, R.drawable.stat_battery_79,
					R.drawable.stat_battery_80, R.drawable.stat_battery_81, R.drawable.stat_battery_82, R.drawable.stat_battery_83, R.drawable.stat_battery_84,
					R.drawable.stat_battery_85, R.drawable.stat_battery_86, R.drawable.stat_battery_87, R.drawable.stat_battery_88, R.drawable.stat_battery_89,
					R.drawable.stat_battery_90, R.drawable.stat_battery_91, R.drawable.stat_battery_92, R.drawable.stat_battery_93, R.drawable.stat_battery_94,
					R.drawable.stat_battery_95, R.drawable.stat_battery_96, R.drawable.stat_battery_97, R.drawable.stat_battery_98, R.drawable.stat_battery_99,
					R.drawable.stat_battery_100}[this.level];
					
			// Final copy of the shared call. Whichever branch ran, exactly one updateNotification
			// call is made per run, unless the level lookup has already thrown.
			BatteryStatusService.updateNotification(this.service, 
	                   icon, 
	                   this.context.getString(R.string.battery), 
	                   new StringBuilder(formatTenths(this.temperature)).append(this.context.getString(R.string.battery_temperature_units))
	                   .append("/").append(this.voltage).append(this.context.getString(R.string.battery_voltage_units)).toString());
		}
	}

}
