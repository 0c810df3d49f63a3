package com.zenteno.weather;

import android.content.SharedPreferences;
import com.google.gson.Gson;
import pl.zenteno.android.smartpush.SmartJobService;

/**
 * Sets the injected members of {@link SmartJobService}, one overload a member.
 */
public final class SmartJobService_MembersInjector {
    private SmartJobService_MembersInjector() {
    }

    /**
     * A bare null argument won't compile here, since all three overloads match; cast it to the
     * member's type.
     */
    public static void injectMembers(SmartJobService instance, SmartPushHelper smartPushHelper) {
        instance.smartPushHelper = smartPushHelper;
    }

    public static void injectMembers(SmartJobService instance, Gson gson) {
        instance.gson = gson;
    }

    public static void injectMembers(SmartJobService instance, SharedPreferences prefs) {
        instance.prefs = prefs;
    }
}
