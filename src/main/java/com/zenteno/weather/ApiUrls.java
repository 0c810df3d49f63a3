package com.zenteno.weather;

import android.net.Uri;

/**
 * The weather API's addresses, relative to its base URL (the weather_api_url setting, which
 * RequestManager puts in front).
 */
public final class ApiUrls {
    private ApiUrls() {
    }

    /**
     * query holds name-value pairs, and an odd count throws ArrayIndexOutOfBoundsException. For
     * example, lat 52, lon 21, units metric, lang en gives
     * /data/2.5/weather?lat=52&lon=21&units=metric&lang=en.
     */
    static String build(String path, String units, String language, String... query) {
        Uri.Builder builder = new Uri.Builder().path(path);
        for (int i = 0; i < query.length; i += 2) {
            // Uri.Builder percent-encodes names and values, so callers pass raw strings.
            builder.appendQueryParameter(query[i], query[i + 1]);
        }
        return builder.appendQueryParameter("units", units).appendQueryParameter("lang", language).build().toString();
    }

    public static String getCurrentWeatherUrl(String latitude, String longitude, String units, String language) {
        return build("/data/2.5/weather", units, language, "lat", latitude, "lon", longitude);
    }

    public static String getHourlyForecastUrl(String latitude, String longitude, String units, String language) {
        return build("/data/2.5/forecast", units, language, "lat", latitude, "lon", longitude);
    }

    public static String getDailyForecastUrl(String latitude, String longitude, String units, String language) {
        return build("/data/2.5/forecast/daily", units, language, "lat", latitude, "lon", longitude, "cnt", "16");
    }
}
