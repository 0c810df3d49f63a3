/*
 * Shows 16-day forecasts for eight fixed Polish cities in a RecyclerView. onCreateView binds the
 * views, attaches the injected presenter, reads language and units from the default
 * SharedPreferences, sets up pull-to-refresh and sends one Volley request per city. A reply with a
 * 200 code is stored as raw JSON under that city's preference key. Every reply, stored or not,
 * starts a ForecastLoadTask that parses all eight cached strings with Gson off the main thread,
 * then trims each city's list to at most 16 items on the main thread and binds a new adapter. The
 * preferences cache is the only path from network to screen, so a refresh shows whatever each key
 * last held. Error replies stop the spinner.
 */
package com.zenteno.weather;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenteno.weather.root.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import pogoda.weather.R;

public class WeatherFragment extends Fragment implements RefreshListener, SwipeRefreshLayout.OnRefreshListener {

    //preference keys
    private static final String JSON_FORECAST_GDANSK = "pl.zenteno.weather.json_forecast_for_16_days_gdansk";
    /**
     * Each forecast key holds the last successful raw JSON reply for one city. onResponse writes
     * these keys and ForecastLoadTask reads them back, so a renamed key must change in both
     * places.
     */
    private static final String JSON_FORECAST_BIALOSTOK = "pl.zenteno.weather.json_forecast_for_16_days_bialostok";
    private static final String JSON_FORECAST_WARSAW = "pl.zenteno.weather.json_forecast_for_16_days_warsaw";
    private static final String JSON_FORECAST_LUBLIN = "pl.zenteno.weather.json_forecast_for_16_days_lublin";
    private static final String JSON_FORECAST_KRAKOW = "pl.zenteno.weather.json_forecast_for_16_days_krakow";
    private static final String JSON_FORECAST_WROCLAW = "pl.zenteno.weather.json_forecast_for_16_days_wroclaw";
    private static final String JSON_FORECAST_POZNAN = "pl.zenteno.weather.json_forecast_for_16_days_poznan";
    private static final String JSON_FORECAST_SZCZECIN = "pl.zenteno.weather.json_forecast_for_16_days_szczecin";
    private static final String KEY_LANGUAGE = "pl.zenteno.weather.pref_language";
    private static final String KEY_UNITS = "pl.zenteno.weather.pref_units";
    private static final String METRIC_DEFAULT = "metric";

    /**
     * Injected in onCreate, so it is set before onCreateView attaches this fragment. It is
     * detached again in onDestroyView.
     */
    @Inject
    public WeatherPresenter presenter;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;
    public View rootView;
    public RecyclerView recyclerView;

    //swipe to refresh
    public SwipeRefreshLayout swipeRefreshLayout;

    //arrays
    public List<String> cities;
    /**
     * Rebuilt on every ForecastLoadTask run, each holding at most 16 items, and passed to
     * WeatherListAdapter in this fixed city order.
     */
    public ArrayList<ForecastItem> gdanskList, bialystokList, warsawList, lublinList,
            krakowList, wroclawList, poznanList, szczecinList;

    //shared preferences
    public SharedPreferences preferences;
    /**
     * A single editor made in loadPreferences is reused for every cached write.
     */
    public SharedPreferences.Editor editor;
    /**
     * Both values go into every request URL, so they must be loaded before loadForecasts runs.
     */
    public String units;
    public String language;

    //objects
    public DailyForecastResponse gdanskForecast, bialystokForecast, warsawForecast,
            lublinForecast, krakowForecast, wroclawForecast, poznanForecast, szczecinForecast;


    /**
     * The framework recreates fragments through a public no-argument constructor, so all settings
     * come from preferences rather than from constructor parameters.
     */
    public WeatherFragment() {
    }

    /**
     * Use this factory method to create a new instance of this fragment
     */
    public static WeatherFragment newInstance() {
        WeatherFragment fragment = new WeatherFragment();
        // The arguments bundle stays empty. The fragment reads its settings from preferences in
        // loadPreferences.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //inject dependencies
        AppComponentBuilder.Builder builder = AppComponentBuilder.builder();
        // Builds a component on top of the application's component and fills this fragment's
        // injected fields.
        builder.appComponent(App.getApp(getActivity()).getAppComponent());
        builder.build().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        // Binding must follow inflation, because ButterKnife looks up views inside rootView.
        unbinder = ButterKnife.bind(this, rootView);

        // The presenter is attached before any request is sent.
        presenter.attachView(this);

        // Order matters. loadPreferences sets units, language and editor, which the requests and
        // onResponse use. setupSwipeRefresh sets swipeRefreshLayout, which the error listener
        // uses.
        loadPreferences();
        setupSwipeRefresh();

        //cities to fetch forecasts for
        cities = new ArrayList<>();
        // These strings must match the names compared in onResponse and onPostExecute exactly. A
        // city missing from those chains is requested but never stored or shown.
        cities.add("Gdansk,PL");
        cities.add("Bialystok,PL");
        cities.add("Warszawa,PL");
        cities.add("Lublin,PL");
        cities.add("Krakow,PL");
        cities.add("Wroclaw,PL");
        cities.add("Poznan,PL");
        cities.add("Szczecin,PL");


        // The first load runs on each view creation, with the same path a pull-to-refresh uses.
        loadForecasts(cities);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the presenter is detached. Both undo steps from onCreateView.
        unbinder.unbind();
        presenter.detachView();
    }

    public final void loadForecasts(List<String> cities) {
        // One request is sent per city, and each listener captures its own city name to pick the
        // storage key.
        for (final String city : cities) {
            String URL_WEATHER_BY_CITY_30_DAYS = WeatherUrlBuilder
                    .dailyForecastByCity(city, units, language);

            //make string request
            StringRequest jsonRequest = new StringRequest(URL_WEATHER_BY_CITY_30_DAYS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Success is judged by a substring match on the raw text, with no parsing.
                    // Other replies are not stored, but the task below still runs on the older
                    // cached data.
                    if (response.contains("\"cod\":\"200\"")) {
                        if (city.equals("Gdansk,PL")) {
                            // apply updates the in-memory preferences at once, so the
                            // ForecastLoadTask started below already sees this reply when it reads
                            // the key.
                            editor.putString(JSON_FORECAST_GDANSK, response).apply();
                            editor.commit();
                        } else if (city.equals("Bialystok,PL")) {
                            editor.putString(JSON_FORECAST_BIALOSTOK, response).apply();
                            editor.commit();
                        } else if (city.equals("Warszawa,PL")) {
                            editor.putString(JSON_FORECAST_WARSAW, response).apply();
                            editor.commit();
                        } else if (city.equals("Lublin,PL")) {
                            editor.putString(JSON_FORECAST_LUBLIN, response).apply();
                            editor.commit();
                        } else if (city.equals("Krakow,PL")) {
                            editor.putString(JSON_FORECAST_KRAKOW, response).apply();
                            editor.commit();
                        } else if (city.equals("Wroclaw,PL")) {
                            editor.putString(JSON_FORECAST_WROCLAW, response).apply();
                            editor.commit();
                        } else if (city.equals("Poznan,PL")) {
                            editor.putString(JSON_FORECAST_POZNAN, response).apply();
                            editor.commit();
                        } else if (city.equals("Szczecin,PL")) {
                            editor.putString(JSON_FORECAST_SZCZECIN, response).apply();
                            editor.commit();
                        }
                    }

                    // Every reply starts a task, so with eight cities up to eight tasks run, each
                    // rereading all eight keys and rebinding the list.
                    new ForecastLoadTask().execute();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A reply can arrive after the fragment detaches. getContext() is null then,
                    // and the toast is skipped. A failed refresh stops the spinner.
                    swipeRefreshLayout.setRefreshing(false);
                    if (getContext() != null) {
                        Toast.makeText(getContext(), R.string.toast_connectivity_problems, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // add the request to the request queue
            RequestManager.getInstance(getContext()).addToRequestQueue(jsonRequest, RequestManager.TAG);
        } //end of for loop
    }

    /**
     * When user pulls the refresh layout, make request to API again
     */

    @Override
    public void onRefresh() {
        //show spinner
        swipeRefreshLayout.setRefreshing(true);

        // The spinner shown above is stopped by bindForecastList, by the catch in onPostExecute or
        // by an error reply.
        loadForecasts(cities);
    }

    /**
     * doInBackground reads preferences and parses JSON on a worker thread and writes the
     * fragment's forecast fields. onPostExecute then builds the lists and touches views on the
     * main thread.
     */
    public class ForecastLoadTask extends AsyncTask<String, Void, Void> {

        @Override
        public Void doInBackground(String... strings) {

            // Gson maps each cached reply onto DailyForecastResponse by field names.
            Gson gson = new Gson();
            String forecastString;

            forecastString = preferences
                    .getString(JSON_FORECAST_SZCZECIN, null);
            // A key never written returns null, and Gson returns null for a null string, so that
            // city's field becomes null.
            szczecinForecast = gson.fromJson(forecastString, DailyForecastResponse.class);

            forecastString = preferences
                    .getString(JSON_FORECAST_POZNAN, null);
            poznanForecast = gson.fromJson(forecastString, DailyForecastResponse.class);

            forecastString = preferences
                    .getString(JSON_FORECAST_WROCLAW, null);
            wroclawForecast = gson.fromJson(forecastString, DailyForecastResponse.class);

            forecastString = preferences
                    .getString(JSON_FORECAST_KRAKOW, null);
            krakowForecast = gson.fromJson(forecastString, DailyForecastResponse.class);

            forecastString = preferences
                    .getString(JSON_FORECAST_LUBLIN, null);
            lublinForecast = gson.fromJson(forecastString, DailyForecastResponse.class);

            forecastString = preferences
                    .getString(JSON_FORECAST_WARSAW, null);
            warsawForecast = gson.fromJson(forecastString, DailyForecastResponse.class);

            forecastString = preferences
                    .getString(JSON_FORECAST_BIALOSTOK, null);
            bialystokForecast = gson.fromJson(forecastString, DailyForecastResponse.class);

            forecastString = preferences
                    .getString(JSON_FORECAST_GDANSK, null);
            gdanskForecast = gson.fromJson(forecastString, DailyForecastResponse.class);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // A null forecast makes getList() throw inside this block. The catch then skips
            // bindForecastList: the loading panel stays until every city is cached, and the
            // pull spinner stops.
            try {
                // Walks cities in order. Only names matched by a branch below get a list built.
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).equals("Gdansk,PL")) {
                        gdanskList = new ArrayList<>();
                        // Copies at most the first 16 entries. A 30-entry list yields 16 items,
                        // and a 10-entry list yields all 10.
                        if (gdanskForecast.getList().size() >= 16) {
                            for (int j = 0; j < 16; j++) {
                                gdanskList.add(j, gdanskForecast.getList().get(j));
                            }
                        } else {
                            for (int j = 0; j < gdanskForecast.getList().size(); j++) {
                                gdanskList.add(j, gdanskForecast.getList().get(j));
                            }
                        }

                    } else if (cities.get(i).equals("Bialystok,PL")) {
                        bialystokList = new ArrayList<>();
                        if (bialystokForecast.getList().size() >= 16) {
                            for (int j = 0; j < 16; j++) {
                                bialystokList.add(j, bialystokForecast.getList().get(j));
                            }
                        } else {
                            for (int j = 0; j < bialystokForecast.getList().size(); j++) {
                                bialystokList.add(j, bialystokForecast.getList().get(j));
                            }
                        }

                    } else if (cities.get(i).equals("Warszawa,PL")) {
                        warsawList = new ArrayList<>();
                        if (warsawForecast.getList().size() >= 16) {
                            for (int j = 0; j < 16; j++) {
                                warsawList.add(j, warsawForecast.getList().get(j));
                            }
                        } else {
                            for (int j = 0; j < warsawForecast.getList().size(); j++) {
                                warsawList.add(j, warsawForecast.getList().get(j));
                            }
                        }

                    } else if (cities.get(i).equals("Lublin,PL")) {
                        lublinList = new ArrayList<>();
                        if (lublinForecast.getList().size() >= 16) {
                            for (int j = 0; j < 16; j++) {
                                lublinList.add(j, lublinForecast.getList().get(j));
                            }
                        } else {
                            for (int j = 0; j < lublinForecast.getList().size(); j++) {
                                lublinList.add(j, lublinForecast.getList().get(j));
                            }
                        }

                    } else if (cities.get(i).equals("Krakow,PL")) {
                        krakowList = new ArrayList<>();
                        if (krakowForecast.getList().size() >= 16) {
                            for (int j = 0; j < 16; j++) {
                                krakowList.add(j, krakowForecast.getList().get(j));
                            }
                        } else {
                            for (int j = 0; j < krakowForecast.getList().size(); j++) {
                                krakowList.add(j, krakowForecast.getList().get(j));
                            }
                        }

                    } else if (cities.get(i).equals("Wroclaw,PL")) {
                        wroclawList = new ArrayList<>();
                        if (wroclawForecast.getList().size() >= 16) {
                            for (int j = 0; j < 16; j++) {
                                wroclawList.add(j, wroclawForecast.getList().get(j));
                            }
                        } else {
                            for (int j = 0; j < wroclawForecast.getList().size(); j++) {
                                wroclawList.add(j, wroclawForecast.getList().get(j));
                            }
                        }

                    } else if (cities.get(i).equals("Poznan,PL")) {
                        poznanList = new ArrayList<>();
                        if (poznanForecast.getList().size() >= 16) {
                            for (int j = 0; j < 16; j++) {
                                poznanList.add(j, poznanForecast.getList().get(j));
                            }
                        } else {
                            for (int j = 0; j < poznanForecast.getList().size(); j++) {
                                poznanList.add(j, poznanForecast.getList().get(j));
                            }
                        }

                    } else if (cities.get(i).equals("Szczecin,PL")) {
                        szczecinList = new ArrayList<>();
                        if (szczecinForecast.getList().size() >= 16) {
                            for (int j = 0; j < 16; j++) {
                                szczecinList.add(j, szczecinForecast.getList().get(j));
                            }
                        } else {
                            for (int j = 0; j < szczecinForecast.getList().size(); j++) {
                                szczecinList.add(j, szczecinForecast.getList().get(j));
                            }
                        }

                    }
                }
                // Binding runs only after every city's list has been rebuilt without an exception.
                bindForecastList();
            } catch (Exception e) {
                e.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
            }
            // The superclass call runs after both the bind and the catch path.
            super.onPostExecute(aVoid);
        }
    }

    //view methods
    public final void bindForecastList() {
        //hide "pull to refresh" spinner
        swipeRefreshLayout.setRefreshing(false);
        // The loading panel is hidden on the first successful bind and stays hidden on later ones.
        rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);

        // Each bind looks the view up again and replaces its layout manager and adapter, so a
        // refresh shows a new adapter rather than updating the old one.
        recyclerView = rootView.findViewById(R.id.rv_map);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes do not change its own size.
        recyclerView.setHasFixedSize(true);

        //setting up our adapter
        WeatherListAdapter adapter = new WeatherListAdapter(gdanskList, bialystokList, warsawList, lublinList,
                krakowList, wroclawList, poznanList, szczecinList, getContext());

        // The lists go to the adapter in the same fixed city order as the fields. A city whose
        // branch never ran passes null.
        recyclerView.setAdapter(adapter);

        // Requests a redraw of the list after the adapter swap.
        recyclerView.invalidate();
    }

    /**
     * Initializing shared preferences
     * Getting and applying user's specified preferences:
     * language
     * units (metric as default)
     */
    public final void loadPreferences() {
        //shared preferences - recover app setting
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The editor is created once here and reused by every onResponse write.
        editor = preferences.edit();

        //get preferred language
        language = preferences.getString(KEY_LANGUAGE, null);
        // A stored language takes priority. Otherwise the device language is used if it is en, pl,
        // uk or ru, and any other, such as de, falls back to en.
        if (language == null) {
            String deviceLanguage = Locale.getDefault().getLanguage();
            if (deviceLanguage.equals("en")) {
                language = "en";
            } else if (deviceLanguage.equals("pl")) {
                language = "pl";
            } else if (deviceLanguage.equals("uk")) {
                language = "uk";
            } else if (deviceLanguage.equals("ru")) {
                language = "ru";
            } else {
                language = "en";
            }
        }
        // Units default to metric when the key is absent. Neither value is written back here.
        units = preferences.getString(KEY_UNITS, METRIC_DEFAULT);
    }

    /**
     * Setup SWIPE TO REFRESH -> user can refresh the app by pulling down screen
     */
    public final void setupSwipeRefresh() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_map);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The day color, replaced below at night.
        swipeRefreshLayout.setColorSchemeResources(R.color.blue);

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // HOUR_OF_DAY runs from 0 to 23, so night covers 23:00 through 7:59. 7:59 counts as night,
        // while 8:00 and 22:59 do not.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        boolean isNightTime = hour >= 23 || hour <= 7;

        if (isNightTime) {
            ((RelativeLayout) rootView.findViewById(R.id.appbar_fragment_map)).setBackgroundColor(getResources().getColor(R.color.dark_blue));
            // At night the app bar background and the spinner color both switch to dark blue,
            // replacing the blue set above.
            swipeRefreshLayout.setColorSchemeResources(R.color.dark_blue);
        }
    }

}
