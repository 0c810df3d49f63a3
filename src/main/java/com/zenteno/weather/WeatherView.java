package com.zenteno.weather;

import java.util.ArrayList;

/**
 * Shows the 16-day forecast rows.
 */
public interface WeatherView {
    /**
     * Takes day rows and separator rows in one list, told apart by viewType.
     */
    void showForecast(ArrayList<CityWeather> items);
}
