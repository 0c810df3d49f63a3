/*
 * Lists the favourite cities in a RecyclerView, makes a tapped row the chosen city and deletes
 * rows. A tap, or deleting the chosen city, reads language and units from preferences, then chains
 * three Volley requests for current, hourly and daily weather, each storing its reply in
 * preferences before starting the next; the last saves the chosen city and reopens MainActivity,
 * which first reschedules the widget alarm. The four static city lists are parallel by index.
 * prefs, prefsEditor, language and units are set by the click or delete handler and must be set
 * before any loader or saveFavCitiesToPrefs runs.
 */
package com.zenteno.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenteno.weather.main.MainActivity;
import com.zenteno.weather.widget.WeatherWidgetReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import pogoda.weather.R;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.LocationViewHolder> {
    /**
     * Four parallel lists held in static fields, so every instance shares them: index i in each
     * gives one city's display name, English name, latitude and longitude. The constructor rebinds
     * them to the caller's list objects, so removals here change those same lists.
     */
    public static List<String> cityNames;
    public static List<String> cityNamesEng;
    public static List<String> cityLatitudes;
    public static List<String> cityLongitudes;
    /**
     * Working copies of the four favourite-city lists kept as JSON in preferences; they are
     * rebuilt from preferences on each delete and written back by saveFavCitiesToPrefs.
     */
    public ArrayList<String> favCitiesDefault;
    public ArrayList<String> favCitiesEng;
    public ArrayList<String> favCitiesLat;
    public ArrayList<String> favCitiesLon;
    public String favCitiesDefaultJson;
    public String favCitiesEngJson;
    public String favCitiesLatJson;
    public String favCitiesLonJson;
    /**
     * Busy flag: set when a tap starts loading or when the deleted city was the chosen one, and
     * while true both taps and deletes do nothing. Only a non-200 current or hourly reply clears
     * it here; the other outcomes reopen MainActivity instead.
     */
    public boolean cityMatched = false;
    public Context context;
    public ForecastRefreshListener listener;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String language;
    public String units;
    public DateTime lastRequestTime;

    /**
     * The given lists are stored by reference in the static fields; no copies are made.
     */
    public CityListAdapter(List<String> names, List<String> names_eng, List<String> lat, List<String> lon, Context context,
                    ForecastRefreshListener listener) {
        cityNames = names;
        cityNamesEng = names_eng;
        cityLatitudes = lat;
        cityLongitudes = lon;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public CityListAdapter.LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityListAdapter.LocationViewHolder(context, LayoutInflater.from(context)
                .inflate(R.layout.fragment_location_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, final int position) {
        // Only the text before the first ", " is shown, so "Kraków, PL" is displayed as "Kraków".
        String[] split = cityNames.get(position).split(", ");
        String cityName = split[0];
        holder.cityNameView.setText(cityName);
        // Deleting is ignored while a load is running and refused with a toast when only one city
        // is left, so the list never becomes empty.
        holder.deleteButton.setOnClickListener(v -> {
            AnalyticsTracker.trackEvent(context, "kosz", "klik", "", "kosz_klik");
            if (!cityMatched) {
                if (cityNames.size() != 1) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    prefsEditor = prefs.edit();
                    // This local flag, not the field, decides below whether to reload; the field
                    // is set as well so taps and deletes stay blocked during that reload.
                    Boolean cityMatched = false;
                    String latitude = prefs.getString("pl.zenteno.weather.chosen_city_lat", null);
                    String longitude = prefs.getString("pl.zenteno.weather.chosen_city_lon", null);
                    // The chosen city is found by its stored latitude and longitude strings
                    // matching this row exactly; with no stored city nothing matches and no reload
                    // follows.
                    if (latitude != null && longitude != null)
                        if (latitude.equals(cityLatitudes.get(position)) && longitude.equals(cityLongitudes.get(position))) {
                            cityMatched = true;
                            this.cityMatched = true;
                        }
                    prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    prefsEditor = prefs.edit();
                    // Each missing JSON key yields an empty list, so the removals below also work
                    // when nothing has been saved yet.
                    favCitiesDefaultJson = prefs.getString("pl.zenteno.weather.json_fav_cities_default", null);
                    favCitiesEngJson = prefs.getString("pl.zenteno.weather.json_fav_cities_eng", null);
                    favCitiesLatJson = prefs.getString("pl.zenteno.weather.json_fav_cities_lat", null);
                    favCitiesLonJson = prefs.getString("pl.zenteno.weather.json_fav_cities_lon", null);
                    if (favCitiesDefaultJson == null) favCitiesDefault = new ArrayList<>();
                    else favCitiesDefault = new Gson().fromJson(favCitiesDefaultJson,
                            new TypeToken<ArrayList<String>>() {
                            }.getType());
                    if (favCitiesEngJson == null) favCitiesEng = new ArrayList<>();
                    else favCitiesEng = new Gson().fromJson(favCitiesEngJson,
                            new TypeToken<ArrayList<String>>() {
                            }.getType());
                    if (favCitiesLatJson == null) favCitiesLat = new ArrayList<>();
                    else favCitiesLat = new Gson().fromJson(favCitiesLatJson,
                            new TypeToken<ArrayList<String>>() {
                            }.getType());
                    if (favCitiesLonJson == null) favCitiesLon = new ArrayList<>();
                    else favCitiesLon = new Gson().fromJson(favCitiesLonJson,
                            new TypeToken<ArrayList<String>>() {
                            }.getType());
                    // remove(Object) drops the first equal entry from each stored list, and the
                    // stored lists are saved before the in-memory rows change.
                    favCitiesDefault.remove(cityNames.get(position));
                    favCitiesEng.remove(cityNamesEng.get(position));
                    favCitiesLat.remove(cityLatitudes.get(position));
                    favCitiesLon.remove(cityLongitudes.get(position));
                    saveFavCitiesToPrefs();
                    // Removing by index keeps the four parallel lists aligned;
                    // notifyDataSetChanged then rebinds every row, so each delete handler captures
                    // its row's new position.
                    cityNames.remove(position);
                    cityNamesEng.remove(position);
                    cityLatitudes.remove(position);
                    cityLongitudes.remove(position);
                    notifyDataSetChanged();
                    // The removed city was the chosen one: switch to the first remaining city
                    if (cityMatched) {
                        listener.showLoading();
                        // Without a saved language the device language is kept only if it is en,
                        // pl, uk or ru; any other, such as de, falls back to en.
                        language = prefs.getString("pl.zenteno.weather.pref_language", null);
                        if (language == null) {
                            String defaultLanguage = Locale.getDefault().getLanguage();
                            if (defaultLanguage.equals("en")) language = "en";
                            else if (defaultLanguage.equals("pl")) language = "pl";
                            else if (defaultLanguage.equals("uk")) language = "uk";
                            else if (defaultLanguage.equals("ru")) language = "ru";
                            else language = "en";
                        }
                        units = prefs.getString("pl.zenteno.weather.pref_units", "metric");
                        // Index 0 is read after the removal, so with [A, B] and A chosen, deleting
                        // A loads B, which is now at index 0.
                        loadCurrentWeather(cityLatitudes.get(0), cityLongitudes.get(0), 0);
                    }
                } else Toast.makeText(context, R.string.toast_cant_delete_last_city, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each position reports its own view type, so RecyclerView reuses a view holder only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The id is the row index, so it changes for every row below a deleted one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return cityNames.size();
    }

    /**
     * First step of the chain. The reply counts as success only if its text contains "cod":200
     * with a numeric code, whereas the hourly and daily replies are checked for "cod":"200" with a
     * string code. Units and language come from the fields, so they must be set before this call.
     */
    public final void loadCurrentWeather(final String latitude, final String longitude, final int position) {
        String currentUrl = ApiUrls.getCurrentWeatherUrl(latitude, longitude, units, language);
        StringRequest currentRequest = new StringRequest(currentUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contains("\"cod\":200")) {
                            // apply stores the reply asynchronously, and the hourly request starts
                            // immediately after.
                            prefsEditor.putString("pl.zenteno.weather.json_forecast_for_current_weather", response).apply();
                            loadHourlyForecast(latitude, longitude, position);
                        } else {
                            // The screen stays, so taps and deletes are let through again.
                            cityMatched = false;
                            listener.hideLoading();
                            Toast.makeText(context, R.string.no_resultrs_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the chain stops and MainActivity reopens without the chosen
                // city changing.
                openMainActivity();
                Toast.makeText(context, R.string.toast_connectivity_problems, Toast.LENGTH_SHORT).show();
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(currentRequest, RequestManager.TAG);
    }

    /**
     * Second step: stores the hourly reply, then starts the daily request, passing the field
     * values of language and units explicitly.
     */
    public final void loadHourlyForecast(final String latitude, final String longitude, final int position) {
        String hourlyUrl = ApiUrls.getHourlyForecastUrl(latitude, longitude, units, language);
        StringRequest hourlyRequest = new StringRequest(hourlyUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contains("\"cod\":\"200\"")) {
                            prefsEditor.putString("pl.zenteno.weather.json_forecast_for_hours", response).apply();
                            loadForecastForCity(latitude, longitude, language, units, position);
                        } else {
                            cityMatched = false;
                            listener.hideLoading();
                            Toast.makeText(context, R.string.no_resultrs_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                openMainActivity();
                Toast.makeText(context, R.string.toast_connectivity_problems, Toast.LENGTH_SHORT).show();
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(hourlyRequest, RequestManager.TAG);
    }

    /**
     * Last step. On success it stores the request time, the daily reply and the city at position
     * as the chosen one; on a non-200 reply nothing is saved, yet MainActivity still opens.
     */
    public final void loadForecastForCity(final String latitude, final String longitude, String language, String units, final int position) {

        String apiUrl = com.zenteno.weather.ApiUrls.getDailyForecastUrl(latitude, longitude, units, language);
        StringRequest request = new StringRequest(apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contains("\"cod\":\"200\"")) {
                            lastRequestTime = new DateTime();
                            prefsEditor.putString("pl.zenteno.weather.last_request_time", lastRequestTime.toString(DateFormats.REQUEST_TIME_FORMAT));
                            prefsEditor.putString("pl.zenteno.weather.json_forecast_for_16_days", response);
                            prefsEditor.putString("pl.zenteno.weather.chosen_city", cityNames.get(position));
                            prefsEditor.putString("pl.zenteno.weather.chosen_city_lat", latitude);
                            prefsEditor.putString("pl.zenteno.weather.chosen_city_lon", longitude);
                            // commit writes synchronously, so the chosen city and forecast are
                            // stored before MainActivity is started just below.
                            prefsEditor.commit();
                        } else Toast.makeText(context, R.string.no_resultrs_found, Toast.LENGTH_SHORT).show();
                        openMainActivity();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the city still becomes the chosen one although its daily
                // reply is not stored; the current and hourly replies from the earlier steps are
                // already saved.
                prefsEditor.putString("pl.zenteno.weather.chosen_city", cityNames.get(position));
                prefsEditor.putString("pl.zenteno.weather.chosen_city_lat", latitude);
                prefsEditor.putString("pl.zenteno.weather.chosen_city_lon", longitude);
                prefsEditor.commit();
                openMainActivity();
                Toast.makeText(context, R.string.toast_connectivity_problems, Toast.LENGTH_SHORT).show();
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(request, RequestManager.TAG);

    }

    /**
     * Reschedules the widget alarm, then brings MainActivity forward: CLEAR_TOP closes activities
     * above an existing MainActivity, and NEW_TASK lets startActivity run from a context that may
     * not be an Activity.
     */
    public final void openMainActivity() {
        scheduleWidgetUpdates();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void scheduleWidgetUpdates() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, WeatherWidgetReceiver.class);
        // An identical intent with request code 0 matches any earlier PendingIntent, so cancel
        // removes the previous alarm and the switch sets at most one new alarm.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(mAlarmSender);
        // Refresh interval in hours, 4 by default; for example 8 gives a repeat of 8 ×
        // INTERVAL_HOUR. Any value other than 4, 8 or 24 leaves the alarm cancelled. Each new
        // alarm first fires at once, and prefs must already be set.
        final int refreshTime = prefs.getInt("pl.zenteno.weather.refresh_time", 4);
        switch (refreshTime) {
            case 4:
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        DateTime.now().getMillis(),
                        AlarmManager.INTERVAL_HOUR * 4, mAlarmSender);
                break;
            case 8:
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        DateTime.now().getMillis(),
                        AlarmManager.INTERVAL_HOUR * 8, mAlarmSender);
                break;
            case 24:
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        DateTime.now().getMillis(),
                        AlarmManager.INTERVAL_DAY, mAlarmSender);
                break;
        }
        // The widgets are also updated right away, separately from the alarm.
        ConnectivityHelper.updateWidgets(context);
    }

    /**
     * Writes each favourite list as JSON, or null for an empty list, which removes the key; a
     * later read then returns null and yields an empty list again. Each write is committed
     * synchronously.
     */
    public final void saveFavCitiesToPrefs() {
        if (!favCitiesDefault.isEmpty()) {
            favCitiesDefaultJson = null;
            favCitiesDefaultJson = ConnectivityHelper.toJson(favCitiesDefault);
            prefsEditor.putString("pl.zenteno.weather.json_fav_cities_default", favCitiesDefaultJson);
            prefsEditor.commit();
        } else {
            prefsEditor.putString("pl.zenteno.weather.json_fav_cities_default", null);
            prefsEditor.commit();
        }
        if (!favCitiesEng.isEmpty()) {
            favCitiesEngJson = null;
            favCitiesEngJson = ConnectivityHelper.toJson(favCitiesEng);
            prefsEditor.putString("pl.zenteno.weather.json_fav_cities_eng", favCitiesEngJson);
            prefsEditor.commit();
        } else {
            prefsEditor.putString("pl.zenteno.weather.json_fav_cities_eng", null);
            prefsEditor.commit();
        }
        if (!favCitiesLat.isEmpty()) {
            favCitiesLatJson = null;
            favCitiesLatJson = ConnectivityHelper.toJson(favCitiesLat);
            prefsEditor.putString("pl.zenteno.weather.json_fav_cities_lat", favCitiesLatJson);
            prefsEditor.commit();
        } else {
            prefsEditor.putString("pl.zenteno.weather.json_fav_cities_lat", null);
            prefsEditor.commit();
        }
        if (!favCitiesLon.isEmpty()) {
            favCitiesLonJson = null;
            favCitiesLonJson = ConnectivityHelper.toJson(favCitiesLon);
            prefsEditor.putString("pl.zenteno.weather.json_fav_cities_lon", favCitiesLonJson);
            prefsEditor.commit();
        } else {
            prefsEditor.putString("pl.zenteno.weather.json_fav_cities_lon", null);
            prefsEditor.commit();
        }
    }

    /**
     * Inner class, so its click handler reads and sets the adapter's fields directly.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView cityNameView;
        public ImageView deleteButton;

        public LocationViewHolder(Context context, View itemView) {
            super(itemView);
            cityNameView = itemView.findViewById(R.id.location_name);
            deleteButton = itemView.findViewById(R.id.location_delete);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sets the busy flag before loading so a second tap during the chain is ignored; the
            // row's current adapter position selects the city in all four lists.
            if (!cityMatched) {
                listener.showLoading();
                cityMatched = true;
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
                prefsEditor = prefs.edit();
                language = prefs.getString("pl.zenteno.weather.pref_language", null);
                if (language == null) {
                    String defaultLanguage = Locale.getDefault().getLanguage();
                    if (defaultLanguage.equals("en")) language = "en";
                    else if (defaultLanguage.equals("pl")) language = "pl";
                    else if (defaultLanguage.equals("uk")) language = "uk";
                    else if (defaultLanguage.equals("ru")) language = "ru";
                    else language = "en";
                }
                units = prefs.getString("pl.zenteno.weather.pref_units", "metric");
                loadCurrentWeather(cityLatitudes.get(getAdapterPosition()), cityLongitudes.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
