package com.common.util;

import android.os.Environment;

import java.io.File;

/**
 * Looks for commands on the PATH, as the shell that runs them does.
 */
public final class RootUtils {

    private RootUtils() {
    }

    /**
     * True when an executable su is on the PATH.
     */
    public static boolean isRooted() {
        return hasCommand("su");
    }

    public static boolean hasCommand(String command) {
        String path = System.getenv("PATH");
        if (StringUtils.isEmpty(path)) {
            path = "/sbin:/system/bin:/system/xbin";
        }
        for (String dir : path.split(":")) {
            File file = new File(dir, command);
            if (file.isFile() && file.canExecute()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the external storage directory can be written.
     */
    public static boolean checkStorageAccess() {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.canWrite();
    }
}
