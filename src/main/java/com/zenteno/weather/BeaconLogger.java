package com.zenteno.weather;

import android.util.Log;

/**
 * The Mobeacon SDK's log; tags share one prefix.
 */
public final class BeaconLogger {
    private BeaconLogger() {
    }

    public static String createTag(String name) {
        return "Mobeacon." + name;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
