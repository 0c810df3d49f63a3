package com.zenteno.weather;

import org.joda.time.DateTimeZone;

import java.util.TimeZone;

/**
 * Work done once when the app starts, before anything reads a date: the forecast's dates follow the
 * device's time zone.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init() {
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }
}
