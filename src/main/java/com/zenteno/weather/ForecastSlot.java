package com.zenteno.weather;

/**
 * A row of the hourly list: a 3-hour forecast (type 0) or an ad (type 1).
 */
public class ForecastSlot {
    public final int viewType;
    public final CurrentWeather hourItem;

    public ForecastSlot(int viewType, CurrentWeather hourItem) {
        this.viewType = viewType;
        this.hourItem = hourItem;
    }

    public CurrentWeather getCurrentWeather() {
        return hourItem;
    }
}
