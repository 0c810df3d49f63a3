package com.zenteno.weather;

import android.util.Log;

/**
 * Logs the loading of a class.
 */
public final class ClassLogger {
    private ClassLogger() {
    }

    public static void log(String className) {
        Log.v("ClassLogger", "loaded " + className);
    }
}
