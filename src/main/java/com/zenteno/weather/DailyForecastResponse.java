package com.zenteno.weather;

import java.util.Collections;
import java.util.List;

/**
 * The weather API's 16-day forecast: one list of days, read as the map's items and as the week's
 * days.
 */
public class DailyForecastResponse {
    public String cod;
    public List<ForecastItem> list;

    public List<ForecastItem> getList() {
        return list;
    }

    public List<DayForecast> getDays() {
        return Collections.unmodifiableList(list);
    }
}
