package com.zenteno.weather;

import android.content.SharedPreferences;
import com.google.gson.Gson;
import pl.zenteno.android.mobeacon.ApplicationMobeacon;

/**
 * Sets the injected members of {@link ApplicationMobeacon}, one overload a member.
 */
public final class ApplicationMobeacon_MembersInjector {
    private ApplicationMobeacon_MembersInjector() {
    }

    public static void injectMembers(ApplicationMobeacon instance, SavedClicksSender savedClicksSender) {
        instance.savedClicksSender = savedClicksSender;
    }

    public static void injectMembers(ApplicationMobeacon instance, SharedPreferences prefs) {
        instance.prefs = prefs;
    }

    public static void injectMembers(ApplicationMobeacon instance, Gson gson) {
        instance.gson = gson;
    }
}
