package com.zenteno.weather;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the preferences the SDKs share.
 */
@Module
public class PrefsModule {
    @Provides
    public SharedPreferences sharedPreferences(Context context) {
        // A file of its own, apart from the default preferences the screens use.
        return context.getSharedPreferences("pl.zenteno.android.sdk", Context.MODE_PRIVATE);
    }
}
