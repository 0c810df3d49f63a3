package com.zenteno.weather;

import android.util.Log;

/**
 * The SmartPush SDK's log; tags share one prefix.
 */
public final class SmartPushLogger {
    private SmartPushLogger() {
    }

    /**
     * Example: tag("SmartJobService") gives "SmartPush.SmartJobService".
     */
    public static String tag(String name) {
        return "SmartPush." + name;
    }

    /**
     * Logs at verbose level under the bare prefix, with no name after it.
     */
    public static void trace(String message) {
        Log.v("SmartPush", message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Logs at info level, exactly as info does.
     */
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
