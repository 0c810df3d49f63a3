package com.zenteno.weather;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the executor that background work runs on.
 */
@Module
public final class ExecutorModule {
    private ExecutorModule() {
    }

    @Provides
    public static Executor executor() {
        return Executors.newSingleThreadExecutor();
    }
}
