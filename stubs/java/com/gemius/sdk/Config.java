/*
 * Stand-in for the Gemius SDK (audience measurement, not served by any registry): it keeps the
 * app's settings and measures nothing. See README, "Stand-ins".
 */
package com.gemius.sdk;

public final class Config {
    private static boolean loggingEnabled;
    private static String appName;
    private static String appVersion;

    private Config() {
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void setAppInfo(String name, String version) {
        appName = name;
        appVersion = version;
    }
}
