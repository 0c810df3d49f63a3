package com.zenteno.weather;

import android.util.Log;

/**
 * The SDKs' logger.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void trace(String message) {
        Log.v("Logger2", message);
    }
}
