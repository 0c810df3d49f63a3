package com.zenteno.weather;

import java.util.ArrayList;

/**
 * A screen that fetches and shows its forecasts itself on refresh; the presenter's rows are not
 * its own.
 */
public interface RefreshListener extends WeatherView {
    /**
     * Does nothing on purpose: this screen shows the forecasts its own refresh fetched.
     */
    @Override
    default void showForecast(ArrayList<CityWeather> items) {
    }
}
