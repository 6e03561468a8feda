package com.common.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for the empty text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
