package com.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

public final class IntentLauncher {

    private IntentLauncher() {
    }

    /**
     * Starts the first of the intents that an activity answers; returns whether one did.
     */
    public static boolean launch(Context context, Intent... intents) {
        for (Intent intent : intents) {
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
            } catch (SecurityException e) {
            }
        }
        return false;
    }

    /**
     * The value with two decimals, e.g. 50.00.
     */
    public static String formatDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
