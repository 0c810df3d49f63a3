package com.zenteno.weather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the Today tab from the stored replies: the current weather, then the next 24 hours in
 * 3-hour slots with one ad row after the third.
 */
public class TodayPresenter implements MvpView<TodayView> {
    public TodayView view;

    @Override
    public void attachView(TodayView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void start(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String current = prefs.getString("pl.zenteno.weather.json_forecast_for_current_weather", null);
        String hours = prefs.getString("pl.zenteno.weather.json_forecast_for_hours", null);
        // Nothing is shown without a view or with neither stored reply; either reply alone is
        // enough.
        if (view == null || (current == null && hours == null)) {
            return;
        }
        Gson gson = new Gson();
        ArrayList<ForecastSlot> slots = new ArrayList<>();
        if (current != null) {
            // Type 0 is a weather row; the current weather goes first so the view can take it as
            // the header.
            slots.add(new ForecastSlot(0, gson.fromJson(current, CurrentWeather.class)));
        }
        if (hours != null) {
            // The hourly reply's slots sit under "list"; a reply that is not a JSON object throws
            // here.
            List<CurrentWeather> list = gson.fromJson(JsonParser.parseString(hours).getAsJsonObject().get("list"),
                    new TypeToken<List<CurrentWeather>>() {
                    }.getType());
            // At most 8 slots of 3 hours each, which covers the next 24 hours.
            for (int i = 0; i < list.size() && i < 8; i++) {
                slots.add(new ForecastSlot(0, list.get(i)));
                // The ad row (type 1, no weather) follows the third slot, so it only appears once
                // 3 slots exist; 8 slots give 9 entries after the header.
                if (i == 2) {
                    slots.add(new ForecastSlot(1, null));
                }
            }
        }
        // 1 tells the view that the first slot is the current weather.
        view.showForecastList(slots, current != null ? 1 : 0);
    }

    public HourForecastAdapter createAdapter(ArrayList<ForecastSlot> slots, Context context) {
        return new HourForecastAdapter(context, slots);
    }

    /**
     * The widgets are redrawn from the same stored weather.
     */
    public void onForecastShown(Activity activity) {
        ConnectivityHelper.updateWidgets(activity);
    }
}
