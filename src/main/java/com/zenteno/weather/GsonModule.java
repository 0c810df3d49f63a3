package com.zenteno.weather;

import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the JSON mapper.
 */
@Module
public class GsonModule {
    @Provides
    public Gson gson() {
        return new Gson();
    }
}
