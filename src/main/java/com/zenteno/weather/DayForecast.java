package com.zenteno.weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One day of the 16-day forecast.
 */
public class DayForecast {
    @SerializedName("dt")
    public long timestamp;
    @SerializedName("temp")
    public Temperature temperatureInfo;
    @SerializedName("weather")
    public List<CurrentWeather.Condition> conditions;
    public Double pressure;
    public Integer humidity;
    @SerializedName("speed")
    public Double windSpeed;
    public Integer clouds;
    public Double rain;
    public Double snow;

    /** The day's temperatures. */
    public static class Temperature {
        @SerializedName("day")
        public Double temperature;
        public Double min;
        public Double max;
        public Double night;
    }
}
