/*
 * Toggles the recent-apps panel by calling the status bar service's toggleRecentApps through
 * reflection. Any failure is swallowed, so nothing happens.
 */
package com.elravia.quick.settings;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class RecentAppsToggle {
	// Reaches the hidden status bar service through reflection.
	public static void toggleRecentApps() {
		try {
			Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method getServiceMethod = serviceManagerClass
					.getMethod("getService", new Class[] { String.class });
			IBinder binder = (IBinder) getServiceMethod.invoke(serviceManagerClass,
					new Object[] { "statusbar" });

			// The binder's interface descriptor is used as a class name, and that type's first
			// nested class must declare the static asInterface that wraps the binder. A missing
			// service gives a null binder, whose exception is swallowed.
			Class statusBarClass = Class.forName(binder.getInterfaceDescriptor());
			Class[] nestedClasses = statusBarClass.getClasses();

			Method asInterfaceMethod = nestedClasses[0].getMethod("asInterface",
					new Class[] { IBinder.class });

			Object statusBarService = asInterfaceMethod.invoke(null,
							new Object[] { binder });
			Method toggleRecentAppsMethod = statusBarClass.getMethod("toggleRecentApps", new Class[0]);
			toggleRecentAppsMethod.setAccessible(true);

			toggleRecentAppsMethod.invoke(statusBarService, new Object[0]);
		} catch (Exception e) {
		}
	}
}
