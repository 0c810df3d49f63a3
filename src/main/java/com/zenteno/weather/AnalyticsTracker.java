package com.zenteno.weather;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import pl.obsalix.rodo.RodoAppConnector;

/**
 * The app's analytics calls. They reach IWA through the consent connector's listener (the App),
 * so nothing is sent before the App has set it up; events also go to Firebase.
 */
public final class AnalyticsTracker {
    /**
     * Set only by trackScreen with a non-null name. It stays null until then and is sent with each
     * event.
     */
    private static String screen;

    private AnalyticsTracker() {
    }

    /**
     * null when no connector instance exists yet. Callers then skip the listener call.
     */
    private static AnalyticsListener listener() {
        RodoAppConnector connector = RodoAppConnector.instance;
        return connector == null ? null : connector.getListener();
    }

    /** A screen starts being used; the id tells the screens apart. */
    public static void startSession(int id) {
        AnalyticsListener listener = listener();
        if (listener != null) {
            listener.startAppState(id);
        }
    }

    /** A screen stops being used. */
    public static void endSession(int id) {
        AnalyticsListener listener = listener();
        if (listener != null) {
            listener.stopAppState(id);
        }
    }

    /** A page view; a name makes it the current screen, null keeps the current one. */
    public static void trackScreen(String screenName) {
        if (screenName != null) {
            screen = screenName;
        }
        AnalyticsListener listener = listener();
        if (listener != null) {
            listener.sendPageView();
        }
    }

    /** The current page view ends. */
    public static void endPageView() {
        AnalyticsListener listener = listener();
        if (listener != null) {
            listener.endPageView();
        }
    }

    /** An event on the current screen. */
    public static void trackEvent(Context context, String category, String action, String label, String name) {
        AnalyticsListener listener = listener();
        if (listener != null) {
            // Only category and action reach the listener. The label and the event name go only to
            // Firebase.
            listener.sendEvent(screen, category, action);
        }
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        // Outside the null check, so Firebase logs the event even when there is no listener.
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }
}
