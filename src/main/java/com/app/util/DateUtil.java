package com.app.util;

import java.util.Date;

public final class DateUtil {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private DateUtil() {
    }

    /**
     * The whole days from past to now: 23 hours give 0, 24 hours give 1.
     */
    public static long daysBetween(Date now, Date past) {
        return (now.getTime() - past.getTime()) / DAY;
    }
}
