/*
 * Main weather screen. If no city was ever chosen, it sends the user to SearchActivity and
 * finishes. Otherwise it loads the saved city, favorites, language and units from the default
 * SharedPreferences and starts a chain of three Volley requests, whose bodies are stored back into
 * preferences. Every end of that chain calls bindNightModService, which binds NightModService and
 * only then builds the bottom navigation and the five-page ViewPager. The service reports
 * night/day changes through NightModListener, and each change recolors the system bars and
 * rebuilds the pager on the saved page. The static methods at the end read or write fields, or
 * forward to instance methods.
 */
package com.zenteno.weather.main;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenteno.weather.AnalyticsTracker;
import com.zenteno.weather.ApiUrls;
import com.zenteno.weather.ConnectivityHelper;
import com.zenteno.weather.LocationFragment;
import com.zenteno.weather.MainComponent;
import com.zenteno.weather.MainPresenter;
import com.zenteno.weather.MainView;
import com.zenteno.weather.RequestManager;
import com.zenteno.weather.SdkInitializer;
import com.zenteno.weather.SettingsFragment;
import com.zenteno.weather.TodayFragment;
import com.zenteno.weather.WeatherFragment;
import com.zenteno.weather.WeekFragment;
import com.zenteno.weather.root.App;
import com.zenteno.weather.ui.search.SearchActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pl.obsalix.rodo.RodoAppConnector;
import pl.zenteno.android.smartpush.SmartPush;

import pogoda.weather.R;

/**
 * Implements NightModListener so the bound service can call back into this activity on each
 * night/day change.
 */
public class MainActivity extends AppCompatActivity implements MainView, NightModService.NightModListener {

    public BottomNavigationView bottomNavigation;
    /**
     * Set by the MainComponent injection in onCreate and null before it.
     */
    public MainPresenter presenter;
    public ViewPager viewPager;
    /**
     * Created in bindNightModService and reused by onDestroy to stop the service that binding also
     * started.
     */
    public Intent serviceIntent;
    /**
     * Non-null only after onServiceConnected; onDestroy touches it only when bound is true.
     */
    public NightModService nightModService;
    public SharedPreferences preferences;
    /**
     * Last page index reported by onPageSelected; a pager rebuilt after a night/day change is
     * moved back to it.
     */
    public int currentPage = 0;
    /**
     * Menu item checked last; while it is null, onPageSelected unchecks item 0 instead.
     */
    public MenuItem selectedMenuItem;
    public boolean bound;

    /**
     * Created in initServices, which runs before the forecast chain, so it is set before any page
     * listener exists.
     */
    public PublisherInterstitialAd interstitialAd;
    public String language;
    public String units;
    /**
     * Parallel lists: index i of each of the four describes the same favorite city. They are
     * filled from JSON by loadPreferences and written back by saveFavoriteCities.
     */
    public ArrayList<String> favCities;
    public ArrayList<String> favCitiesEng;
    public ArrayList<String> favCitiesLat;
    public ArrayList<String> favCitiesLon;
    /**
     * JSON text last read or written for the matching list.
     */
    public String jsonFavCities;
    public String jsonFavCitiesEng;
    public String jsonFavCitiesLat;
    public String jsonFavCitiesLon;
    /**
     * Chosen city as read by loadPreferences; each of these is null when its key is missing.
     */
    public String chosenCityEng;
    public String chosenCity;
    public String chosenCityLat;
    public String chosenCityLon;

    /**
     * One editor shared by every preference write in this class; it is created in initApp, and
     * nothing here may write before that.
     */
    public SharedPreferences.Editor editor;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast relies on NightModService returning its LocalBinder from onBind.
            NightModService.LocalBinder binder = (NightModService.LocalBinder) service;
            nightModService = binder.getService();
            bound = true;
            // From here on, the service's checks can call onNightModeStart or onNightModeEnd on
            // this activity.
            nightModService.setListener(MainActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // After a disconnect, onDestroy skips clearing the listener and unbinding.
            bound = false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super, which passes results on to fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the injection must set presenter before attachView, and initApp may
        // finish the activity at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A session keyed by this instance's hashCode starts here and in onResume, and ends in
        // onPause.
        AnalyticsTracker.startSession(hashCode());
        AnalyticsTracker.trackScreen(null);
        ButterKnife.bind(this);
        MainComponent.builder().appComponent(App.getApp(this).getAppComponent()).build().inject(this);
        presenter.attachView(this);
        initApp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (bound) {
            // Cleared first so the service's periodic check stops calling into this activity.
            nightModService.setListener(null);
            // onBind also started the service, so unbinding alone would leave it running; stopping
            // and unbinding together let it be destroyed, and its onDestroy removes the pending
            // check.
            stopService(serviceIntent);
            unbindService(serviceConnection);
            bound = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.endSession(hashCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.startSession(hashCode());
    }

    public final void initApp() {
        // Night bar colors are applied at once, before the service reports anything.
        applyStatusBarColors();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        // The English city name key decides whether a city was ever chosen.
        if (preferences.getString("pl.zenteno.weather.chosen_city_eng", null) != null) {
            // Must come first: the following steps read the lists, units and language it fills.
            loadPreferences();
            addChosenCityToFavorites();
            requestLocationPermission();
            // Ads start loading here, before any forecast reply builds the pager whose page
            // changes show interstitials.
            initServices();
            // The coordinates are read as strings; a missing key gives "0".
            requestCurrentForecast(preferences.getString("pl.zenteno.weather.chosen_city_lat", "0"), preferences.getString("pl.zenteno.weather.chosen_city_lon", "0"));
        } else {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A city counts as new when no index holds both its latitude and its longitude. The four lists
     * are appended together so that index i describes the same city in each.
     */
    public final void addChosenCityToFavorites() {
        // Skipped when either coordinate is missing. chosenCity may still be null, and it is then
        // added as null.
        if (chosenCityLat != null && chosenCityLon != null) {
            boolean saved = false;
            // Stops at the shorter of the two coordinate lists: with three latitudes and two
            // longitudes, only indexes 0 and 1 are compared.
            for (int i = 0; i < favCitiesLat.size() && i < favCitiesLon.size(); i++) {
                // Coordinates are compared as exact strings, so "52.2" and "52.20" count as
                // different cities. Once saved is true, || skips the remaining comparisons.
                saved = saved || (favCitiesLat.get(i).equals(chosenCityLat) && favCitiesLon.get(i).equals(chosenCityLon));
            }
            if (!saved) {
                favCitiesEng.add(chosenCityEng);
                favCities.add(chosenCity);
                favCitiesLat.add(chosenCityLat);
                favCitiesLon.add(chosenCityLon);
                // Writes all four lists, keeping them aligned in storage.
                saveFavoriteCities();
            }
        }
    }

    /**
     * Missing keys give null city fields, empty favorite lists, a language derived from the device
     * locale, and "metric" units.
     */
    public final void loadPreferences() {
        chosenCityEng = preferences.getString("pl.zenteno.weather.chosen_city_eng", null);
        chosenCity = preferences.getString("pl.zenteno.weather.chosen_city", null);
        chosenCityLat = preferences.getString("pl.zenteno.weather.chosen_city_lat", null);
        chosenCityLon = preferences.getString("pl.zenteno.weather.chosen_city_lon", null);

        jsonFavCities = preferences.getString("pl.zenteno.weather.json_fav_cities_default", null);
        if (jsonFavCities == null) {
            favCities = new ArrayList<>();
        } else {
            // The TypeToken keeps the generic type, so Gson builds an ArrayList<String> and not a
            // raw list.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            favCities = new Gson().fromJson(jsonFavCities, type);
        }

        jsonFavCitiesEng = preferences.getString("pl.zenteno.weather.json_fav_cities_eng", null);
        if (jsonFavCitiesEng == null) {
            favCitiesEng = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            favCitiesEng = new Gson().fromJson(jsonFavCitiesEng, type);
        }


        jsonFavCitiesLat = preferences.getString("pl.zenteno.weather.json_fav_cities_lat", null);
        if (jsonFavCitiesLat == null) {
            favCitiesLat = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            favCitiesLat = new Gson().fromJson(jsonFavCitiesLat, type);
        }


        jsonFavCitiesLon = preferences.getString("pl.zenteno.weather.json_fav_cities_lon", null);
        if (jsonFavCitiesLon == null) {
            favCitiesLon = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            favCitiesLon = new Gson().fromJson(jsonFavCitiesLon, type);
        }

        // Runs only while no language is stored. It writes just the spinner position, not
        // pref_language, so it runs again on each start until something stores a language. A
        // device locale of "de" falls through to "en".
        language = preferences.getString("pl.zenteno.weather.pref_language", null);
        if (language == null) {
            String lang = Locale.getDefault().getLanguage();
            if (lang.equals("en")) {
                language = "en";
                editor.putInt("pl.zenteno.weather.spinner_language_position", 3);
            } else if (lang.equals("pl")) {
                language = "pl";
                editor.putInt("pl.zenteno.weather.spinner_language_position", 10);
            } else if (lang.equals("uk")) {
                language = "uk";
                editor.putInt("pl.zenteno.weather.spinner_language_position", 16);
            } else if (lang.equals("ru")) {
                language = "ru";
                editor.putInt("pl.zenteno.weather.spinner_language_position", 13);
            } else {
                language = "en";
                editor.putInt("pl.zenteno.weather.spinner_language_position", 3);
            }
            // commit writes synchronously, so the position is stored before this method returns.
            editor.commit();
        }

        // The units are sent with every forecast request in the chain.
        units = preferences.getString("pl.zenteno.weather.pref_units", "metric");
    }

    public final void requestLocationPermission() {
        // Asks for location only when neither fine nor coarse location is granted; either one
        // granted skips the request.
        final int location = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        final int location2 = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (location != PackageManager.PERMISSION_GRANTED && location2 != PackageManager.PERMISSION_GRANTED) {
            final boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            final boolean showRationale2 = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            // The explaining snackbar appears only when both rationale flags are true. Otherwise
            // the system dialog is requested at once; both paths ask for both permissions
            // together.
            if (showRationale && showRationale2) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                        R.string.location_permission_request, Snackbar.LENGTH_LONG);
                snackbar.setAction(getString(android.R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest
                                .permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 8);
                    }
                });
                snackbar.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest
                        .permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 8);
            }
        }
    }

    /**
     * Each list is written as JSON under its key, or as null when empty, which loadPreferences
     * reads back as an empty list. commit after each key makes every write synchronous.
     */
    public final void saveFavoriteCities() {
        if (!favCities.isEmpty()) {
            jsonFavCities = null;
            jsonFavCities = ConnectivityHelper.toJson(favCities);
            editor.putString("pl.zenteno.weather.json_fav_cities_default", jsonFavCities);
            editor.commit();
        } else {
            editor.putString("pl.zenteno.weather.json_fav_cities_default", null);
            editor.commit();
        }

        if (!favCitiesEng.isEmpty()) {
            jsonFavCitiesEng = null;
            jsonFavCitiesEng = ConnectivityHelper.toJson(favCitiesEng);
            editor.putString("pl.zenteno.weather.json_fav_cities_eng", jsonFavCitiesEng);
            editor.commit();
        } else {
            editor.putString("pl.zenteno.weather.json_fav_cities_eng", null);
            editor.commit();
        }

        if (!favCitiesLat.isEmpty()) {
            jsonFavCitiesLat = null;
            jsonFavCitiesLat = ConnectivityHelper.toJson(favCitiesLat);
            editor.putString("pl.zenteno.weather.json_fav_cities_lat", jsonFavCitiesLat);
            editor.commit();
        } else {
            editor.putString("pl.zenteno.weather.json_fav_cities_lat", null);
            editor.commit();
        }

        if (!favCitiesLon.isEmpty()) {
            jsonFavCitiesLon = null;
            jsonFavCitiesLon = ConnectivityHelper.toJson(favCitiesLon);
            editor.putString("pl.zenteno.weather.json_fav_cities_lon", jsonFavCitiesLon);
            editor.commit();
        } else {
            editor.putString("pl.zenteno.weather.json_fav_cities_lon", null);
            editor.commit();
        }
    }

    public final void applyStatusBarColors() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // night lasts from 23:00 until 7:59
        boolean nightMode = true;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // At 22:30 the hour is 22, so nightMode becomes false; at 07:45 the hour is 7, and the
        // night colors are set.
        if (hour < 23 && hour > 7) {
            nightMode = false;
        }
        // Only the night colors are set here; by day the theme's colors stay. setStatusBarColor
        // needs Lollipop (API 21).
        if (nightMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkNight));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.nav_bar_night));
        }
    }

    /**
     * Final step of every startup path: it binds the service and then builds the navigation and
     * pager. onNightModeStart and onNightModeEnd call it too, so it can run several times in one
     * activity.
     */
    public void bindNightModService() {
        // A reply that arrives after the user has left must not bind a destroyed activity.
        if (isDestroyed()) return;
        serviceIntent = NightModService.createIntent(this);
        // BIND_AUTO_CREATE creates the service if needed; its onBind also starts it, which begins
        // the night checks.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        viewPager = findViewById(R.id.viewpager);
        setupBottomNavigation();
        setupViewPager(viewPager);
    }

    /**
     * Page order must match the bottom menu order, because onPageSelected checks the menu item at
     * the same index and the navigation listener selects pages by fixed index.
     */
    public class ForecastPagerAdapter extends FragmentPagerAdapter {

        public ForecastPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            // Five pages, one per bottom menu item.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return TodayFragment.newInstance();
                case 1:
                    return WeekFragment.newInstance();
                case 2:
                    return LocationFragment.newInstance();
                case 3:
                    return WeatherFragment.newInstance();
                case 4:
                    return SettingsFragment.newInstance();
            }
            // Not reached for positions 0 to 4, the only ones a count of 5 allows.
            return null;
        }
    }

    @Override
    public void onNightModeStart() {
        int color;
        int colorNavBar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            color = getResources().getColor(R.color.colorPrimaryDarkNight);
            colorNavBar = getResources().getColor(R.color.nav_bar_night);
            getWindow().setStatusBarColor(color);
            getWindow().setNavigationBarColor(colorNavBar);
            bindNightModService();
            this.viewPager.setCurrentItem(this.currentPage);
        }
    }

    @Override
    public void onNightModeEnd() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.nav_bar));
            bindNightModService();
            this.viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * This is the first step of the startup chain: current weather, then hourly, then 16 days.
     * Each step runs only if the previous body looks successful. A rejected body or a network error
     * at any step still shows the UI.
     */
    public final void requestCurrentForecast(final String latitude, final String longitude) {
        // The URL is built from the given coordinates plus the units and language loaded earlier.
        final String url = ApiUrls.getCurrentWeatherUrl(latitude, longitude, units, language);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The success test is a raw substring check on the body: one holding "cod":200
                // with a bare number passes, one holding "cod":"404" does not. A passing body is
                // stored unchanged under the current-weather key.
                if (response.contains("\"cod\":200")) {
                    editor.putString("pl.zenteno.weather.json_forecast_for_current_weather", response).apply();
                    // The same coordinates are passed on to each step of the chain.
                    requestHourlyForecast(latitude, longitude);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_resultrs_found, Toast.LENGTH_SHORT).show();
                    // Failure ends the chain here; the UI is built with whatever was stored by
                    // earlier runs.
                    bindNightModService();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), R.string.toast_connectivity_problems, Toast.LENGTH_SHORT).show();
                bindNightModService();
            }
        });
        // Queued under RequestManager.TAG; Volley delivers both listeners on the main thread.
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request, RequestManager.TAG);
    }

    /**
     * Second step. Its success test looks for the code as a quoted string, "cod":"200", so a body
     * with the bare number 200 would not pass it.
     */
    public final void requestHourlyForecast(final String latitude, final String longitude) {
        final String url = ApiUrls.getHourlyForecastUrl(latitude, longitude, units, language);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.contains("\"cod\":\"200\"")) {
                    editor.putString("pl.zenteno.weather.json_forecast_for_hours", response).apply();
                    // Goes through the static forwarder and passes language and units explicitly
                    // to the last step.
                    fetch16DaysForecast(MainActivity.this, latitude, longitude, language, units);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_resultrs_found, Toast.LENGTH_SHORT).show();
                    bindNightModService();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), R.string.toast_connectivity_problems, Toast.LENGTH_SHORT).show();
                bindNightModService();
            }
        });
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request, RequestManager.TAG);
    }

    /**
     * Last step: every outcome calls bindNightModService exactly once, so the UI appears after all
     * three replies or after the first failure.
     */
    public final void requestSixteenDaysForecast(String latitude, String longitude, String language2, String units2) {
        String url = ApiUrls.getDailyForecastUrl(latitude, longitude, units2, language2);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.contains("\"cod\":\"200\"")) {
                    // Stored only on the quoted "cod":"200" match; commit finishes the write
                    // before the UI is built below.
                    editor.putString("pl.zenteno.weather.json_forecast_for_16_days", response);
                    editor.commit();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_resultrs_found, Toast.LENGTH_SHORT).show();
                }
                bindNightModService();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), R.string.toast_connectivity_problems, Toast.LENGTH_SHORT).show();
                bindNightModService();
            }
        });
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request, RequestManager.TAG);
    }

    /**
     * Each tap selects the page at that item's fixed index, and the pager's own listener then
     * updates the checked item and may show an interstitial. Every case ends the previous page
     * view before reporting the new screen name to Firebase Analytics and AnalyticsTracker.
     */
    public final void setupBottomNavigation() {
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottomBar);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.action_today: {
                        viewPager.setCurrentItem(0);
                        AnalyticsTracker.endPageView();
                        FirebaseAnalytics.getInstance(MainActivity.this).setCurrentScreen(MainActivity.this, "pogoda", MainActivity.class.getSimpleName());
                        AnalyticsTracker.trackScreen("pogoda");
                        break;
                    }
                    case R.id.action_week: {
                        viewPager.setCurrentItem(1);
                        AnalyticsTracker.endPageView();
                        FirebaseAnalytics.getInstance(MainActivity.this).setCurrentScreen(MainActivity.this, "kalendarz", MainActivity.class.getSimpleName());
                        AnalyticsTracker.trackScreen("kalendarz");
                        break;
                    }
                    case R.id.action_location: {
                        viewPager.setCurrentItem(2);
                        AnalyticsTracker.endPageView();
                        FirebaseAnalytics.getInstance(MainActivity.this).setCurrentScreen(MainActivity.this, "miejscowosc", MainActivity.class.getSimpleName());
                        AnalyticsTracker.trackScreen("miejscowosc");
                        break;
                    }
                    case R.id.action_map: {
                        viewPager.setCurrentItem(3);
                        AnalyticsTracker.endPageView();
                        FirebaseAnalytics.getInstance(MainActivity.this).setCurrentScreen(MainActivity.this, "mapa", MainActivity.class.getSimpleName());
                        AnalyticsTracker.trackScreen("mapa");
                        break;
                    }
                    case R.id.action_settings: {
                        viewPager.setCurrentItem(4);
                        AnalyticsTracker.endPageView();
                        FirebaseAnalytics.getInstance(MainActivity.this).setCurrentScreen(MainActivity.this, "ustawienia", MainActivity.class.getSimpleName());
                        AnalyticsTracker.trackScreen("ustawienia");
                        break;
                    }
                }
                // Returning true lets the tapped item show as selected.
                return true;
            }
        });
    }

    /**
     * Sets a fresh adapter, keeps a single page listener, and reports page 0's screen here,
     * because showing the first page fires no selection event.
     */
    public final void setupViewPager(ViewPager viewPager) {
        ForecastPagerAdapter adapter = new ForecastPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The pager is built again on each night/day switch; one page listener is kept.
        viewPager.clearOnPageChangeListeners();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "pogoda", MainActivity.class.getSimpleName());
        AnalyticsTracker.trackScreen("pogoda");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int position) {
                // An interstitial is shown on every page change when one is loaded. The argument
                // is a delay in milliseconds, about a quarter of a second here.
                showInterstitialAfter(250L);
                // Stored so that a rebuild after a night/day change can return to this page.
                currentPage = position;
                // Unchecks the previously checked item; before the first page change, item 0 is
                // the one assumed to be checked.
                if (selectedMenuItem != null) {
                    selectedMenuItem.setChecked(false);
                } else {
                    bottomNavigation.getMenu().getItem(0).setChecked(false);
                }
                AnalyticsTracker.trackScreen(null);
                // Checks the item at the new page index and remembers it for the next change.
                bottomNavigation.getMenu().getItem(position).setChecked(true);
                selectedMenuItem = bottomNavigation.getMenu().getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Does nothing when no ad has loaded yet; isLoaded is checked now, not when the delay ends.
     * The new Handler posts to the calling thread's looper, here the main thread of the page
     * listener.
     */
    public final void showInterstitialAfter(final Long delayMillis) {
        if (interstitialAd.isLoaded()) {
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            interstitialAd.show();
                        }
                    },
                    delayMillis);
        }
    }

    public final void loadInterstitialAd() {
        // A new ad object is created and starts loading; isLoaded turns true only once that load
        // completes.
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.dfp_interstitial_id));
        // The pair's first and second values become one custom targeting key and its value in the
        // request.
        Pair<String, String> pair = RodoAppConnector.getInstance(this).getTrackingPair();
        interstitialAd.loadAd(new PublisherAdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID")
                .addCustomTargeting(pair.first, pair.second)
                .build());
    }

    /**
     * The banner is made visible only in onAdLoaded; a failed load leaves its visibility
     * unchanged.
     */
    public final void loadBannerAd() {
        final PublisherAdView ad = (PublisherAdView) findViewById(R.id.publisherAdViewBanner);
        Pair<String, String> pair = RodoAppConnector.getInstance(this).getTrackingPair();
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID")
                .addCustomTargeting(pair.first, pair.second)
                .build();
        ad.loadAd(adRequest);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                ad.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Configures push and the SDK initializer with the application context, then starts both ad
     * loads. initApp runs it once, before the forecast chain.
     */
    public final void initServices() {
        SmartPush.getInstance(getApplicationContext()).configure(getString(R.string.smart_dev_id));
        SdkInitializer.init(getApplicationContext());
        loadInterstitialAd();
        loadBannerAd();
    }

    /**
     * Static forwarder to requestHourlyForecast.
     */
    public static void fetchHourlyForecast(MainActivity mainActivity, String latitude, String longitude) {
        mainActivity.requestHourlyForecast(latitude, longitude);
    }

    /**
     * This setter and the similar ones below store the value and return it.
     */
    public static NightModService setNightModService(MainActivity mainActivity, NightModService service) {
        mainActivity.nightModService = service;
        return mainActivity.nightModService;
    }

    public static boolean setBound(MainActivity mainActivity, boolean bound) {
        mainActivity.bound = bound;
        return mainActivity.bound;
    }

    /**
     * Static forwarder to showInterstitialAfter with the same delay in milliseconds.
     */
    public static void showInterstitialAd(MainActivity mainActivity, Long delayMillis) {
        mainActivity.showInterstitialAfter(delayMillis);
    }

    public static int setCurrentPage(MainActivity mainActivity, int position) {
        mainActivity.currentPage = position;
        return mainActivity.currentPage;
    }

    public static MenuItem setSelectedMenuItem(MainActivity mainActivity, MenuItem item) {
        mainActivity.selectedMenuItem = item;
        return mainActivity.selectedMenuItem;
    }

    /**
     * This getter and the ones below return the field as it stands, which may be null before the
     * matching setup step has run.
     */
    public static NightModService getNightModService(MainActivity mainActivity) {
        return mainActivity.nightModService;
    }

    public static BottomNavigationView getBottomNavigation(MainActivity mainActivity) {
        return mainActivity.bottomNavigation;
    }

    public static ViewPager getViewPager(MainActivity mainActivity) {
        return mainActivity.viewPager;
    }

    public static MenuItem getSelectedMenuItem(MainActivity mainActivity) {
        return mainActivity.selectedMenuItem;
    }

    public static SharedPreferences.Editor getEditor(MainActivity mainActivity) {
        return mainActivity.editor;
    }

    public static String getLanguage(MainActivity mainActivity) {
        return mainActivity.language;
    }

    public static String getUnits(MainActivity mainActivity) {
        return mainActivity.units;
    }

    /**
     * Used by the hourly step's callback to start the 16-day request.
     */
    public static void fetch16DaysForecast(MainActivity mainActivity, final String latitude, final String longitude, final String language, final String units) {
        mainActivity.requestSixteenDaysForecast(latitude, longitude, language, units);
    }
}
