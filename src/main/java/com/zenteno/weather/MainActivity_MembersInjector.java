package com.zenteno.weather;

import android.content.SharedPreferences;
import com.google.gson.Gson;
import pl.zenteno.android.main.MainActivity;

/**
 * Sets the injected members of {@link MainActivity}, one overload a member.
 */
public final class MainActivity_MembersInjector {
    private MainActivity_MembersInjector() {
    }

    /**
     * Each overload sets one field only; an activity needs both calls for both fields to be set.
     */
    public static void injectMembers(MainActivity instance, Gson gson) {
        instance.gson = gson;
    }

    public static void injectMembers(MainActivity instance, SharedPreferences prefs) {
        instance.prefs = prefs;
    }
}
