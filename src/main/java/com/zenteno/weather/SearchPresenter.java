package com.zenteno.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenteno.weather.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import pogoda.weather.R;

/**
 * Finds cities by name in the weather API and keeps the one the user picks as the chosen city:
 * its name with the country, its English name, latitude and longitude.
 */
public class SearchPresenter {
    public final SearchActivity view;
    /**
     * Rows here and the names shown share positions, so choose(position) picks the row the user
     * tapped.
     */
    public final List<JsonObject> found = new ArrayList<>();

    public SearchPresenter(SearchActivity view) {
        this.view = view;
    }

    public void search(String name) {
        Context context = view.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Until the settings are changed, "metric" and "pl" apply.
        String url = WeatherUrlBuilder.findCity(name.trim(), prefs.getString("pl.zenteno.weather.pref_units", "metric"),
                prefs.getString("pl.zenteno.weather.pref_language", "pl"));
        RequestManager.getInstance(context).addToRequestQueue(new StringRequest(url, response -> {
            // Cleared on each response, so positions only match the latest list shown.
            found.clear();
            List<String> names = new ArrayList<>();
            // The response must hold a "list" array, and each item needs "name" and "sys.country",
            // or parsing throws.
            for (JsonElement city : JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("list")) {
                found.add(city.getAsJsonObject());
                names.add(label(city.getAsJsonObject()));
            }
            // An empty result still reaches the view, so the old names are cleared.
            if (names.isEmpty()) {
                Toast.makeText(context, R.string.no_resultrs_found, Toast.LENGTH_SHORT).show();
            }
            view.showCities(names);
        }, error -> Toast.makeText(context, R.string.toast_connectivity_problems, Toast.LENGTH_SHORT).show()), RequestManager.TAG);
    }

    private static String label(JsonObject city) {
        // For example name "Warsaw" with country "PL" gives "Warsaw, PL".
        return city.get("name").getAsString() + ", " + city.getAsJsonObject("sys").get("country").getAsString();
    }

    public void choose(int position) {
        JsonObject city = found.get(position);
        JsonObject coord = city.getAsJsonObject("coord");
        // commit, not apply: the city is on disk before the main screen opens and reads it. A city
        // without local_names.en throws before commit, and nothing is saved.
        PreferenceManager.getDefaultSharedPreferences(view).edit()
                .putString("pl.zenteno.weather.chosen_city", label(city))
                .putString("pl.zenteno.weather.chosen_city_eng", city.getAsJsonObject("local_names").get("en").getAsString())
                .putString("pl.zenteno.weather.chosen_city_lat", coord.get("lat").getAsString())
                .putString("pl.zenteno.weather.chosen_city_lon", coord.get("lon").getAsString())
                .commit();
        view.openMainScreen();
    }
}
