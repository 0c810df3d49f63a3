package com.zenteno.weather;

/**
 * The favourites tab while a chosen city's forecast is fetched.
 */
public interface ForecastRefreshListener {
    void showLoading();

    void hideLoading();
}
