package com.zenteno.weather;

import android.util.Log;

/**
 * The SDKs' log: a printf-style message with its arguments, or a tag followed by a message.
 */
public final class Logger {
    private Logger() {
    }

    public static String createTag(String name) {
        return name;
    }

    public static void log(String message, Object... args) {
        // With no '%' in the message the arguments are appended with spaces, e.g. log("a", 1, 2)
        // gives "a 1 2"; otherwise they fill the format.
        if (args.length > 0 && message.indexOf('%') < 0) {
            message = message + " " + android.text.TextUtils.join(" ", args);
        } else if (args.length > 0) {
            message = String.format(message, args);
        }
        Log.d("IWA", message);
    }
}
