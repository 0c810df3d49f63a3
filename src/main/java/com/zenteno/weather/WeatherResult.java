package com.zenteno.weather;

import java.util.List;

/**
 * The rows loaded for the cities shown.
 */
public class WeatherResult {
    /**
     * Holds the list it was given, not a copy.
     */
    public final List<CityWeather> items;

    public WeatherResult(List<CityWeather> items) {
        this.items = items;
    }
}
