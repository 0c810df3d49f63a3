package com.zenteno.weather;

import android.content.SharedPreferences;
import pl.zenteno.android.smartpush.SmartPush;

/**
 * Sets the injected members of {@link SmartPush}, one overload a member.
 */
public final class SmartPush_MembersInjector {
    private SmartPush_MembersInjector() {
    }

    /**
     * Each overload sets one field only, so callers run both to fill the instance.
     */
    public static void injectMembers(SmartPush instance, SmartPushHelper clickSender) {
        instance.clickSender = clickSender;
    }

    public static void injectMembers(SmartPush instance, SharedPreferences prefs) {
        instance.prefs = prefs;
    }
}
