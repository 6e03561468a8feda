/*
 * Gathers what is needed to judge running packages: a fixed set of protected package names, a
 * static set of known system apps, the packages that answer the home intent, the process names of
 * running services, and system memory figures. The constructor fills the first sets and reads
 * launchers and services once, so isLauncher and isServiceRunning reflect that moment.
 * refreshMemoryInfo must run before getAvailMem returns anything but 0. Each map is used as a set,
 * with every name stored as both key and value.
 */
package com.elravia.quick.control;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.common.util.StringUtils;
import com.elravia.quick.QuickToucher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProcessMonitor {
    /**
     * Set of process names, filled by loadRunningServices.
     */
    private HashMap runningServices;
    private long availMem;
    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo memoryInfo;
    private boolean lowMemory;
    private long threshold;
    private Map launcherPackages;
    private Context context;
    private Intent homeIntent;
    private Map protectedPackages;
    /**
     * Static, so shared by all instances; it starts empty in the static block and is filled only
     * by the constructor.
     */
    private static HashMap knownSystemApps;
    /**
     * Format table handed to readProcFile; set once in the static block.
     */
    public static final int[] memoryBuffer;
    
    public ProcessMonitor(final Context context) {
        runningServices = new HashMap();
        launcherPackages = new HashMap();
        protectedPackages = new HashMap();
        this.context = context;
        memoryInfo = new ActivityManager.MemoryInfo();
        homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        protectedPackages.clear();
        protectedPackages.put("com.android.settings", "com.android.settings");
        protectedPackages.put("com.android.systemui", "com.android.systemui");
        protectedPackages.put("com.devalpha.android.su", "com.devalpha.android.su");
        protectedPackages.put("eu.devbeta.supersu", "eu.devbeta.supersu");
        protectedPackages.put("com.androidrootuser", "com.androidrootuser");
        protectedPackages.put("com.devgamma.superuser", "com.devgamma.superuser");
        protectedPackages.put("com.devalpha.android.su.fixer", "com.devalpha.android.su.fixer");
        protectedPackages.put("devdelta.apps.rootchecker", "devdelta.apps.rootchecker");
        protectedPackages.put("com.devepsilon.rootcheck", "com.devepsilon.rootcheck");
        protectedPackages.put("org.freeandroidtools.root_checker", "org.freeandroidtools.root_checker");
        protectedPackages.put("de.devzeta.android.xposed.installer", "de.devzeta.android.xposed.installer");
        protectedPackages.put("android", "android");
        protectedPackages.put("system", "system");
        protectedPackages.put("com.Supersu_Root_Copy_2", "com.Supersu_Root_Copy_2");
        // Every construction puts the same keys again, so the shared map does not grow past these
        // twelve names.
        knownSystemApps.put("com.android.browser", "com.android.browser");
        knownSystemApps.put("com.android.gallery3d", "com.android.gallery3d");
        knownSystemApps.put("com.cooliris.media", "com.cooliris.media");
        knownSystemApps.put("com.android.quicksearchbox", "com.android.quicksearchbox");
        knownSystemApps.put("com.android.voicedialer", "com.android.voicedialer");
        knownSystemApps.put("com.android.packageinstaller", "com.android.packageinstaller");
        knownSystemApps.put("com.android.defcontainer", "com.android.defcontainer");
        knownSystemApps.put("com.android.camera", "com.android.camera");
        knownSystemApps.put("com.cyanogenmod.stats", "com.cyanogenmod.stats");
        knownSystemApps.put("com.android.music", "com.android.music");
        knownSystemApps.put("com.android.spare_parts", "com.android.spare_parts");
        knownSystemApps.put("org.openintents.cmfilemanager", "org.openintents.cmfilemanager");
        // Launchers are read before services; neither method is called again in this class, so
        // both sets reflect construction time.
        loadLaunchers();
        loadRunningServices();
    }
    
    public final boolean isProtected(final String s) {
        return this.protectedPackages.containsKey(s);
    }
    
    public final boolean isServiceRunning(final String s) {
        return this.runningServices.containsKey(s);
    }
    
    public final boolean isLauncher(final String s) {
        return this.launcherPackages.containsKey(s);
    }
    
    /**
     * Returns false for every name until some ProcessMonitor has been constructed, as only the
     * constructor fills the map.
     */
    public static boolean isKnownSystemApp(final String s) {
        return knownSystemApps.containsKey(s);
    }
    
    /**
     * readProcFile reads /proc/meminfo into the one-element array; the value is returned when the
     * read succeeds and 0 when it fails.
     */
    public static long readAvailableMemory() {
        final long[] array = new long[1];
        return QuickToucher.readProcFile("/proc/meminfo", ProcessMonitor.memoryBuffer, null, array, null) ? array[0] : 0L;
    }
    
    private void loadLaunchers() {
        this.launcherPackages.clear();
        try {
            final PackageManager packageManager = this.context.getPackageManager();
            // Asks for every activity that handles MAIN with category HOME, that is each installed
            // home screen.
            final List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(this.homeIntent, 0);
            if (queryIntentActivities != null) {
                for (final ResolveInfo resolveInfo : queryIntentActivities) {
                    // Entries without activity info or with an empty package name are skipped.
                    if (resolveInfo != null && resolveInfo.activityInfo != null && !StringUtils.isEmpty(resolveInfo.activityInfo.packageName)) {
                        this.launcherPackages.put(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.packageName);
                    }
                }
            }
        }
        catch (Exception ex) { }
        catch (OutOfMemoryError outOfMemoryError) {}
    }
    
    /**
     * Copies the three values out of the reused MemoryInfo; on an exception the earlier values
     * stay, which are 0 and false before the first success.
     */
    public final void refreshMemoryInfo() {
        try {
            this.activityManager.getMemoryInfo(this.memoryInfo);
            this.availMem = this.memoryInfo.availMem;
            this.lowMemory = this.memoryInfo.lowMemory;
            this.threshold = this.memoryInfo.threshold;
        }
        catch (Exception ex) {}
    }
    
    private void loadRunningServices() {
        this.runningServices.clear();
        // At most 999 services are returned; a null list gives size 0 and the loop does nothing.
        final List runningServices = this.activityManager.getRunningServices(999);
        int size;
        if (runningServices != null) {
            size = runningServices.size();
        }
        else {
            size = 0;
        }
        for (int i = 0; i < size; ++i) {
            final ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo)runningServices.get(i);
            // A service counts when it was started or has a client label, and its process is not
            // persistent. Each process name is stored once.
            if ((runningServiceInfo.started || runningServiceInfo.clientLabel != 0) && (runningServiceInfo.flags & ActivityManager.RunningServiceInfo.FLAG_PERSISTENT_PROCESS) == 0x0 && !this.runningServices.containsKey(runningServiceInfo.process)) {
                this.runningServices.put(runningServiceInfo.process, runningServiceInfo.process);
            }
        }
    }
    
    /**
     * Value from the last successful refreshMemoryInfo, 0 before any.
     */
    public final long getAvailMem() {
        return this.availMem;
    }
    
    static {
        ProcessMonitor.knownSystemApps = new HashMap();
        memoryBuffer = new int[] { 288, 8224 };
    }
}
