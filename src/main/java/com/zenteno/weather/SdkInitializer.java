package com.zenteno.weather;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Starts the analytics SDKs the main screen uses, as far as the user's consent allows.
 */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void init(Context context) {
        // Collection stays on unless analytics is allowed and not consented to, as
        // hasAnalyticsConsent decides.
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(RodoPrefs.getInstance(context).hasAnalyticsConsent());
    }
}
