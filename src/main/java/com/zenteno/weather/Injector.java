package com.zenteno.weather;

import android.content.Context;

/**
 * Hands out the dependency graph of the application, built on first use.
 */
public final class Injector {
    private static Context application;
    private static AppComponent component;

    private Injector() {
    }

    public static synchronized AppComponent get(Context context) {
        if (component == null || application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            component = AppComponentImpl.builder().appModule(new AppModule(application)).build();
        }
        return component;
    }
}
