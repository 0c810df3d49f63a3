package com.zenteno.weather;

/**
 * A day of the 16-day forecast, as the map reads it.
 */
public class ForecastItem extends DayForecast {
}
