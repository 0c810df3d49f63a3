package com.zenteno.weather;

import android.content.Context;

import java.util.ArrayList;

/**
 * Loads the weather rows of the cities shown.
 */
public class WeatherModel {
    /**
     * The result holds the same list object that was passed in.
     */
    public WeatherResult loadWeather(ArrayList<CityWeather> shownCities, Context context) {
        return new WeatherResult(shownCities);
    }
}
