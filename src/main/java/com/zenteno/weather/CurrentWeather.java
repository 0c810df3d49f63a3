package com.zenteno.weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The weather at one time and place, as the weather API gives it for now and for each 3-hour slot.
 */
public class CurrentWeather {
    @SerializedName("main")
    public WeatherMain mainValues;
    @SerializedName("weather")
    public List<Condition> weatherList;
    public Wind wind;
    public Clouds clouds;
    public Precipitation rain;
    public Precipitation snow;
    @SerializedName("dt")
    public long timestamp;
    @SerializedName("dt_txt")
    public String time;

    public WeatherMain getMain() {
        return mainValues;
    }

    public List<Condition> getWeather() {
        return weatherList;
    }

    public Wind getWind() {
        return wind;
    }

    public Clouds getClouds() {
        return clouds;
    }

    public Precipitation getRain() {
        return rain;
    }

    public Precipitation getSnow() {
        return snow;
    }

    /** A weather condition: its code, its words, and its icon code (the condition code and d or n). */
    public static class Condition {
        public Integer id;
        public String main;
        public String description;
        public String icon;
    }

    public static class Wind {
        public Double speed;
        public Double deg;
    }

    public static class Clouds {
        @SerializedName("all")
        public Integer cloudiness;
    }

    /** Rain or snow over the last three hours, in millimetres. */
    public static class Precipitation {
        @SerializedName("3h")
        public Double amount;
    }
}
