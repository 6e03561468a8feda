package com.common.util;

import android.os.Environment;

public final class PathUtils {

    private PathUtils() {
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
