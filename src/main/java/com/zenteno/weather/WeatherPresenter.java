/*
 * Presenter contract over WeatherView. It takes an Activity and loads weather for the shown cities
 * into a WeatherResult.
 */
package com.zenteno.weather;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public interface WeatherPresenter extends MvpView<WeatherView> {
    void attachActivity(Activity activity);

    WeatherResult loadWeather(ArrayList<CityWeather> shownCities, Context context);
}
