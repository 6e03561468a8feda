/*
 * Reaches the platform TrafficStats counters through reflection. initTrafficStats must run first
 * to resolve the methods; getRxBytes then reads the device-wide total of received bytes.
 */
package com.elravia.quick.image2;

import java.lang.reflect.Method;

public final class TrafficStatsHelper {
	
	private static Class trafficStatsClass = null;

	private static Method txBytesMethod = null;

	private static Method rxBytesMethod = null;

	public static void initTrafficStats() {
		try {
			trafficStatsClass = Class.forName("android.net.TrafficStats");
			if (trafficStatsClass != null) {
				txBytesMethod = trafficStatsClass
						.getMethod("getTotalTxBytes");
				rxBytesMethod = trafficStatsClass
						.getMethod("getTotalRxBytes");

			}
		} catch (Exception e) {
			trafficStatsClass = null;
			txBytesMethod = null;
			rxBytesMethod = null;
		}
	}

	public static long getRxBytes() {
		// -1 is returned when initTrafficStats has not run or failed, or when the call or the
		// number parse throws.
		long rxBytes = -1;
		try {
			if (rxBytesMethod != null)
				rxBytes = Long.parseLong(rxBytesMethod
						.invoke(trafficStatsClass).toString());
		} catch (Exception e) {

		}
		return rxBytes;
	}
}
