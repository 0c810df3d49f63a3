package com.zenteno.weather;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application context.
 */
@Module
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context context() {
        return context;
    }
}
