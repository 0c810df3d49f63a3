package com.zenteno.weather;

/**
 * The weather API's addresses by city name.
 */
public final class WeatherUrlBuilder {
    private WeatherUrlBuilder() {
    }

    public static String dailyForecastByCity(String city, String units, String language) {
        // cnt 16 asks for 16 days, the length of the Week tab.
        return ApiUrls.build("/data/2.5/forecast/daily", units, language, "q", city, "cnt", "16");
    }

    public static String findCity(String name, String units, String language) {
        // The name is searched with type "like", not as an exact match.
        return ApiUrls.build("/data/2.5/find", units, language, "q", name, "type", "like");
    }
}
