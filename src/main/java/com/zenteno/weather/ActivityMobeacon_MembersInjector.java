package com.zenteno.weather;

import android.content.SharedPreferences;
import pl.zenteno.android.mobeacon.ActivityMobeacon;

/**
 * Sets the injected members of {@link ActivityMobeacon}, one overload a member.
 */
public final class ActivityMobeacon_MembersInjector {
    private ActivityMobeacon_MembersInjector() {
    }

    /**
     * The overloads differ only by argument type, so a null argument needs a cast to pick one.
     */
    public static void injectMembers(ActivityMobeacon instance, SavedClicksSender savedClicksSender) {
        instance.savedClicksSender = savedClicksSender;
    }

    public static void injectMembers(ActivityMobeacon instance, SharedPreferences prefs) {
        instance.prefs = prefs;
    }
}
