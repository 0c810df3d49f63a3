package com.zenteno.weather;

import java.util.ArrayList;

/**
 * The Today tab: the current weather and the hourly list.
 */
public interface TodayView {
    void showCurrentWeather(CurrentWeather current);

    /**
     * With fromWhichFragment 1 the first slot is the current weather, shown in the header.
     */
    void showForecastList(ArrayList<ForecastSlot> forecastSlots, int fromWhichFragment);
}
