/*
 * Refreshes the stored current-weather forecast when the widget's repeating alarm fires. If the
 * device is connected, loadPreferences reads language, units and the chosen city's coordinates,
 * and fetchForecast queues a Volley request whose body is saved under the key
 * WeatherWidgetProvider reads. The static editor is shared state: loadPreferences assigns it and
 * the response listener writes through getEditor, so a load has to happen before any response
 * arrives. Nothing is fetched when no latitude is stored.
 */
package com.zenteno.weather.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenteno.weather.ApiUrls;
import com.zenteno.weather.ConnectivityHelper;
import com.zenteno.weather.DateFormats;
import com.zenteno.weather.RequestManager;

import java.util.Locale;

import org.joda.time.DateTime;

public class WeatherWidgetReceiver extends BroadcastReceiver {

    /**
     * Static so the listener inside the static fetchForecast can reach it; each loadPreferences
     * call replaces it with a new editor on the default preferences.
     */
    public static SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    public String language, units, latitude, longitude;

    public static SharedPreferences.Editor getEditor() {
        return editor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without a connection the broadcast is dropped and the stored forecast stays as it is.
        if (ConnectivityHelper.isConnected(context)) {
            loadPreferences(context);
            // Only latitude decides whether to fetch; longitude is passed on as stored.
            if (latitude != null) {
                fetchForecast(latitude, longitude, language, units, context);
            }
        }
    }

    public final void loadPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        language = prefs.getString("pl.zenteno.weather.pref_language", null);

        // With no saved language the device locale decides: "pl" is kept and every other code,
        // such as "de", falls back to "en".
        if (language == null) {
            String languageCode = Locale.getDefault().getLanguage();
            if (languageCode.equals("en")) {
                language = "en";
            } else if (languageCode.equals("pl")) {
                language = "pl";
            } else {
                language = "en";
            }
        }
        // Units default to "metric"; both coordinates default to null, which stops onReceive from
        // fetching.
        units = prefs.getString("pl.zenteno.weather.pref_units", "metric");
        latitude = prefs.getString("pl.zenteno.weather.chosen_city_lat", null);
        longitude = prefs.getString("pl.zenteno.weather.chosen_city_lon", null);

    }

    //download forecast
    public static void fetchForecast(final String lat, final String lon, String lang, String units, final Context context) {

        // ApiUrls takes lat, lon, units, lang, an order that differs from this method's own
        // parameters.
        String url = ApiUrls.getCurrentWeatherUrl(lat, lon, units, lang);
        RequestManager
                .getInstance(context)
                .addToRequestQueue(
                        new StringRequest(
                                url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        // The body is stored only when it contains the code 200 (a
                                        // number in the current-weather reply); other responses
                                        // leave the last good forecast in place.
                                        if (response.contains("\"cod\":200")) {
                                            // getEditor stays null until loadPreferences has run
                                            // at least once in this process, so calling
                                            // fetchForecast first would fail here on a successful
                                            // reply.
                                            WeatherWidgetReceiver
                                                    .getEditor()
                                                    .putString("pl.zenteno.weather.json_forecast_for_current_weather", response)
                                                    .apply();
                                            //moment of last REQUEST to Api
                                            DateTime requestTime = new DateTime();
                                            // The request time is saved only alongside a stored
                                            // forecast, so it marks the last successful fetch,
                                            // formatted with requestTimeFormat.
                                            WeatherWidgetReceiver
                                                    .getEditor()
                                                    .putString("pl.zenteno.weather.last_request_time", requestTime.toString(DateFormats.requestTimeFormat))
                                                    .apply();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    // Failed requests are ignored: nothing is written, so the
                                    // previous forecast and request time remain.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                }
                        ),
                        RequestManager.TAG
                );
    }
}
