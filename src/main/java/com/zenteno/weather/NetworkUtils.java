package com.zenteno.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.UUID;

/**
 * Network and device facts the SDKs send or decide on.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static long getLong(SharedPreferences prefs, String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * "NONE" without a connected network, else its kind: "WIFI", "MOBILE" or "OTHER".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any other connected type, e.g. Ethernet, gives "OTHER".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }

    public static boolean isNetworkAvailable(Context context) {
        return !getNetworkType(context).equals("NONE");
    }

    /**
     * This installation's id in the click tracking, made once and kept.
     */
    public static String getClientId(Context context) {
        // Its own preferences file, apart from the SDK file that PrefsModule provides.
        return storedId(context.getSharedPreferences("pl.zenteno.android.client", Context.MODE_PRIVATE), "client_id");
    }

    /**
     * The random id kept under the key, made on first use.
     */
    public static String storedId(SharedPreferences prefs, String key) {
        // Made and saved only on the first call; later calls return the stored id. apply writes in
        // the background, but the new value can be read at once.
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public static String getDeviceInfo(Context context) {
        // Six fields joined by ';': manufacturer, model, "Android " plus the release, package
        // name, network type, client id.
        return Build.MANUFACTURER + ";" + Build.MODEL + ";Android " + Build.VERSION.RELEASE + ";"
                + context.getPackageName() + ";" + getNetworkType(context) + ";" + getClientId(context);
    }
}
