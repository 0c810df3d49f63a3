package com.zenteno.weather;

import android.util.Log;

/**
 * The IWA SDK's log, with printf-style arguments.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String message, Object... args) {
        Log.d("IWA", args.length == 0 ? message : String.format(message, args));
    }
}
