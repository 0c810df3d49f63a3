package com.zenteno.weather;

/**
 * A row of the week list: a day (type 0) or a separator (type 1).
 */
public class CityWeather {
    public final int viewType;
    public final DayForecast day;

    public CityWeather(int viewType, DayForecast day) {
        this.viewType = viewType;
        this.day = day;
    }

    public CityWeather(int viewType) {
        this(viewType, null);
    }
}
