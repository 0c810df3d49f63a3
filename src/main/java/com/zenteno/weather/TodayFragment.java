/*
 * Shows today's weather: a header with current conditions and a list of hourly forecast slots,
 * with pull-to-refresh. setupViews tints the screen for night hours, picks a language (from
 * preferences or the device locale) and units, then calls presenter.start. The presenter later
 * calls showForecastList, which may also fill the header through showCurrentWeather. A refresh
 * reads the saved city coordinates and requests current weather with Volley. A good reply is saved
 * to default shared preferences and followed by an hourly request; its reply is saved as well, and
 * setupViews then runs again. The presenter must be injected in onCreate before onCreateView
 * attaches this view.
 */
package com.zenteno.weather;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.zenteno.weather.root.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pogoda.weather.R;

public class TodayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TodayView {

    /**
     * Set only in showForecastList, and rebuilt with a new layout manager and adapter on each
     * call.
     */
    public RecyclerView rv;
    /**
     * Inflated root from onCreateView; every findViewById here goes through it, so the show
     * methods must not run before onCreateView.
     */
    public View view;
    public SwipeRefreshLayout swipeRefresh;
    public Unbinder unbinder;

    /**
     * Filled in by the component's inject call in onCreate, which is why the field is not private.
     */
    public TodayPresenter presenter;

    /**
     * Created in setupViews; the reply listeners write the fetched JSON through it, so a request
     * must not be started before setupViews has run once.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Both are set in setupViews and read when request URLs are built.
     */
    public String language;
    public String units;

    /**
     * Attaches an empty argument Bundle; nothing is passed in.
     */
    public static TodayFragment newInstance() {
        Bundle args = new Bundle();
        TodayFragment fragment = new TodayFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onRefresh() {
        // Uses the coordinates saved for the chosen city. With no city saved, latitude falls back
        // to "0" and longitude to null, and both go straight into the URL builder.
        String location_lat = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pl.zenteno.weather.chosen_city_lat", "0");
        String location_lon = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pl.zenteno.weather.chosen_city_lon", null);
        requestCurrentWeather(location_lat, location_lon);
    }

    public final void setupViews() {

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_today);
        // The fragment itself handles the swipe, so each pull calls onRefresh.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.blue);
        swipeRefresh.setRefreshing(false);

        //Change colors by hour
        //========================night/day
        Calendar c = Calendar.getInstance();
        Date now = new Date();
        c.setTime(now);
        int hourNow = c.get(Calendar.HOUR_OF_DAY);
        boolean isNight;
        // Daytime covers hours 8 through 22 only. For example, 07:59 and 23:00 both count as
        // night, and 08:00 counts as day.
        if (hourNow < 23 && hourNow > 7) {
            isNight = false;
        } else {
            isNight = true;
        }
        // Only the night case changes colours; in daytime the layout's own colours stay.
        if (isNight == true) {
            view.findViewById(R.id.appbar_today).setBackgroundColor(getResources().getColor(R.color.dark_blue));
            ((ImageView) view.findViewById(R.id.iv_today_head_background)).setImageDrawable(getResources().getDrawable(R.drawable.hill_night));
            swipeRefresh.setColorSchemeResources(R.color.dark_blue);
        }
        //========================night/day

        language = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pl.zenteno.weather.pref_language", null);
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

        // When no language has been chosen, it is taken from the device locale, and any locale
        // other than en, pl, uk or ru falls back to English. Only the matching spinner position is
        // written, not the language key, so this branch runs again on every setup until a language
        // is saved elsewhere.
        if (language == null) {
            String current = Locale.getDefault().getLanguage();

            //english
            if (current.equals("en")) {
                language = "en";
                prefsEditor.putInt("pl.zenteno.weather.spinner_language_position", 3);
            } else if (current.equals("pl")) {
                language = "pl";
                prefsEditor.putInt("pl.zenteno.weather.spinner_language_position", 10);
            } else if (current.equals("uk")) {
                language = "uk";
                prefsEditor.putInt("pl.zenteno.weather.spinner_language_position", 16);
            } else if (current.equals("ru")) {
                language = "ru";
                prefsEditor.putInt("pl.zenteno.weather.spinner_language_position", 13);
            } else {
                language = "en";
                prefsEditor.putInt("pl.zenteno.weather.spinner_language_position", 3);
            }
            // commit writes synchronously, so the spinner position is stored before setup goes on.
            prefsEditor.commit();
        }

        // Units fall back to "metric" when no preference is set.
        units = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("pl.zenteno.weather.pref_units", "metric");

        // Runs last, after language and units are known.
        presenter.start(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to happen here, before onCreateView uses presenter.
        TodayComponent.builder()
                .setAppComponent(App.getApp(getActivity()).getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_today, container, false);
        // The binding is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Attached before setupViews because setupViews ends with presenter.start, which may call
        // back into this view.
        presenter.attachView(this);

        setupViews();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds first, then detaches the presenter, so no later presenter call reaches this view
        // through it.
        unbinder.unbind();
        presenter.detachView();
    }


    /**
     * Fetches current weather. A good reply is saved and then chained to the hourly request, so
     * setupViews runs only after the second reply. A bad reply shows a toast and runs setup at
     * once, and the hourly request is skipped.
     */
    public final void requestCurrentWeather(final String lat, final String lon) {
        String url = ApiUrls.getCurrentWeatherUrl(lat, lon, units, language);
        StringRequest jsonForecastForCurrentWeather = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is checked by a substring match, not by parsing. This reply must
                        // carry the numeric form "cod":200; the hourly reply is matched on the
                        // quoted form "cod":"200".
                        if ((response.contains("\"cod\":200"))) {
                            prefsEditor.putString("pl.zenteno.weather.json_forecast_for_current_weather", response).apply();
                            startHourlyForecast(TodayFragment.this, lat, lon);
                        } else if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.no_resultrs_found, Toast.LENGTH_SHORT).show();
                            // Runs only when the fragment still has a context; a non-200 reply
                            // after detach does nothing.
                            runSetup(TodayFragment.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The fragment may already be detached when the reply arrives. Here the
                        // Toast is skipped, as in the other reply paths, and runSetup draws nothing.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.toast_connectivity_problems, Toast.LENGTH_SHORT).show();
                        }
                        runSetup(TodayFragment.this);
                    }
                });
        // Queued under RequestManager.TAG on the shared request queue.
        RequestManager.getInstance(getContext()).
                addToRequestQueue(jsonForecastForCurrentWeather, RequestManager.TAG);
    }

    /**
     * Static, so the anonymous listeners can pass TodayFragment.this and have setupViews run only
     * if the fragment is still attached.
     */
    public static void runSetup(TodayFragment fragment) {
        // Every reply path ends here; a reply that comes after the fragment is detached draws nothing.
        if (fragment.getContext() != null) {
            fragment.setupViews();
        }
    }

    /**
     * Thin static bridge from the current-weather listener to the hourly request.
     */
    public static void startHourlyForecast(TodayFragment todf, String lat, String lon) {
        todf.requestHourlyForecast(lat, lon);
    }

    /**
     * Fetches the hourly forecast with the same coordinates, units and language as the
     * current-weather request.
     */
    public final void requestHourlyForecast(final String lat, final String lon) {
        String url = ApiUrls.getHourlyForecastUrl(lat, lon, units, language);
        StringRequest jsonForecastForHours = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contains("\"cod\":\"200\"")) {
                            prefsEditor.putString("pl.zenteno.weather.json_forecast_for_hours", response).apply();
                        } else if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.no_resultrs_found, Toast.LENGTH_SHORT).show();
                        }
                        // Runs whether or not the reply matched, so presenter.start runs again
                        // even when nothing new was saved.
                        runSetup(TodayFragment.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.toast_connectivity_problems, Toast.LENGTH_SHORT).show();
                        }
                        runSetup(TodayFragment.this);
                    }
                });

        RequestManager.getInstance(getContext()).
                addToRequestQueue(jsonForecastForHours, RequestManager.TAG);
    }

    @Override
    public void showCurrentWeather(CurrentWeather current) {
        TextView day = view.findViewById(R.id.tv_today_header_day);
        TextView description = view.findViewById(R.id.tv_today_header_description);
        TextView temp = view.findViewById(R.id.tv_today_temperature);
        TextView windView = view.findViewById(R.id.tv_today_wind_description);
        TextView pressureView = view.findViewById(R.id.tv_today_pressure_description);
        TextView humidityView = view.findViewById(R.id.tv_today_rain_percent_description);
        TextView rainMmView = view.findViewById(R.id.tv_today_rain_mm_description);
        TextView cloudPercentView = view.findViewById(R.id.tv_today_cloud_percent_description);
        TextView snowMmView = view.findViewById(R.id.tv_today_snow_mm_description);
        TextView max_temp = view.findViewById(R.id.tv_today_max_temperature_description);
        TextView min_temp = view.findViewById(R.id.tv_today_min_temperature_description);
        ImageView iv = view.findViewById(R.id.iv_today_image);


        // Offset 0 gives today's date string, which is parsed and then reformatted both for the
        // weekday and the header.
        String currentDateString = ConnectivityHelper.getDateString(getContext(), 0);

        String day1 = DateFormats.parser.parseDateTime(currentDateString).toString(DateFormats.dayFormat);
        // Capitalises only the first letter; for example, "MONDAY" becomes "Monday". An empty
        // formatted day would throw here.
        day1 = day1.substring(0, 1).toUpperCase() + day1.substring(1).toLowerCase();

        day.setText(day1);

        // The saved city is split on ", " and only the first part is shown; for example, "Warsaw,
        // PL" shows "Warsaw". The fallback is "Warsaw".
        String[] nowTown = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pl.zenteno.weather.chosen_city", "Warsaw").split(", ");
        ((TextView) view.findViewById(R.id.tv_today_head_title)).setText(nowTown[0] + ", " + DateFormats.parser.parseDateTime(currentDateString).toString(DateFormats.headerFormat));

        // A value that formats as "-0" is shown as "0" so no minus sign appears on zero.
        if (String.valueOf(DateFormats.temperatureFormat.format(current.getMain().temp)).equals("-0")) {
            temp.setText("0" + getContext().getString(R.string.symbol_temperature));
        } else {
            temp.setText(DateFormats.temperatureFormat.format(current.getMain().temp) + getContext().getString(R.string.symbol_temperature));
        }
        // Uses only the first weather entry and capitalises the first letter of its description;
        // the list and the description must not be empty.
        description.setText((current.getWeather().get(0).description.substring(0, 1).toUpperCase() + current.getWeather().get(0).description.substring(1).toLowerCase()));


        String windUnits = getContext().getString(R.string.symbol_ms);
        String pressureUnits = getContext().getString(R.string.symbol_hPa);
        String rainUnits = getContext().getString(R.string.symbol_mm);


        // Hidden when main or pressure is missing. A value shorter than four characters, such as
        // "998", gets two trailing spaces to keep the text width steady.
        if (current.getMain() == null || current.getMain().pressure == null) {
            pressureView.setVisibility(View.INVISIBLE);
        } else {
            if (String.valueOf(DateFormats.temperatureFormat.format(current.getMain().pressure)).length() < 4)
                pressureView.setText(DateFormats.temperatureFormat.format(current.getMain().pressure) + " " + pressureUnits + "  ");
            else
                pressureView.setText(DateFormats.temperatureFormat.format(current.getMain().pressure) + " " + pressureUnits);
            pressureView.setVisibility(View.VISIBLE);
        }


        if (current.getWind() == null) {
            windView.setVisibility(View.INVISIBLE);
        } else {
            // Padding depends on the length of the formatted speed: one character gets five
            // spaces, two or three characters get two spaces, and four or more get none. For
            // example, "5" is followed by five spaces and "12" by two.
            if (String.valueOf(DateFormats.speedFormat.format(current.getWind().speed)).length() < 2)
                windView.setText(DateFormats.speedFormat.format(current.getWind().speed) + " " + windUnits + "     ");
            else if (String.valueOf(DateFormats.speedFormat.format(current.getWind().speed)).length() < 4)
                windView.setText(DateFormats.speedFormat.format(current.getWind().speed) + " " + windUnits + "  ");
            else
                windView.setText(DateFormats.speedFormat.format(current.getWind().speed) + " " + windUnits);
            windView.setVisibility(View.VISIBLE);
        }


        if (current.getMain() == null) {
            humidityView.setVisibility(View.INVISIBLE);
        } else {
            humidityView.setText(DateFormats.temperatureFormat.format(current.getMain().humidity) + " " + "%");
            humidityView.setVisibility(View.VISIBLE);
        }
        if (current.getClouds() == null) {
            cloudPercentView.setVisibility(View.INVISIBLE);
        } else {
            cloudPercentView.setText(DateFormats.temperatureFormat.format(current.getClouds().cloudiness) + " " + "%");
            cloudPercentView.setVisibility(View.VISIBLE);
        }


        // When main is missing, the max and min views keep whatever text they already had.
        if (current.getMain() == null) {
        } else {

            if (String.valueOf(DateFormats.temperatureFormat.format(current.getMain().tempMax)).equals("-0")) {
                max_temp.setText("0" + getContext().getString(R.string.symbol_temperature));
            } else {
                max_temp.setText(DateFormats.temperatureFormat.format(current.getMain().tempMax) + getContext().getString(R.string.symbol_temperature));
            }

            if (String.valueOf(DateFormats.temperatureFormat.format(current.getMain().tempMin)).equals("-0")) {
                min_temp.setText("0" + getContext().getString(R.string.symbol_temperature));
            } else {
                min_temp.setText(DateFormats.temperatureFormat.format(current.getMain().tempMin) + getContext().getString(R.string.symbol_temperature));
            }
        }


        // A missing rain or snow block is shown as "0" with the millimetre symbol; both use the
        // rain units.
        if (current.getRain() == null) {
            rainMmView.setText("0 " + rainUnits);
        } else {
            rainMmView.setText(DateFormats.speedFormat.format(current.getRain().amount) + " " + rainUnits);
        }

        if (current.getSnow() == null) {
            snowMmView.setText("0 " + rainUnits);
        } else {
            snowMmView.setText(DateFormats.speedFormat.format(current.getSnow().amount) + " " + rainUnits);
        }


        //================================night/day=================================
        Calendar c = Calendar.getInstance();
        Date now = new Date();
        c.setTime(now);
        int hourNow = c.get(Calendar.HOUR_OF_DAY);
        boolean isNight;
        // Same hour rule as setupViews: 8 through 22 is day.
        if (hourNow < 23 && hourNow > 7) {
            isNight = false;
        } else {
            isNight = true;
        }

        String iconString = "" + current.getWeather().get(0).id;
        // The icon key is the first three digits of the weather id plus "d" or "n". For example,
        // id 800 at 22:00 gives "800d", and at 23:00 gives "800n". The key must exist in iconMap.
        iconString = isNight ? iconString.substring(0, 3) + "n" : iconString.substring(0, 3) + "d";
        iv.setImageDrawable(getContext().getResources().getDrawable(DateFormats.iconMap.get(iconString)));


    }

    @Override
    public void showForecastList(ArrayList<ForecastSlot> forecastSlots, int fromWhichFragment) {

        // Stops the refresh spinner, whichever branch follows.
        swipeRefresh.setRefreshing(false);

        // A value of 0 shows all slots as given and then notifies the presenter. Any other value
        // treats slot 0 as the current conditions: it fills the header and is removed from the
        // caller's list, so 9 slots give a header plus 8 rows.
        if (fromWhichFragment == 0) {
            rv = view.findViewById(R.id.rv_today);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            rv.setLayoutManager(llm);
            rv.setHasFixedSize(true);
            HourForecastAdapter rvAdapter = presenter.createAdapter(forecastSlots, getContext());
            rv.setAdapter(rvAdapter);
            presenter.onForecastShown(getActivity());
        } else {
            showCurrentWeather(forecastSlots.get(0).getCurrentWeather());
            forecastSlots.remove(0);
            rv = view.findViewById(R.id.rv_today);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            rv.setLayoutManager(llm);
            rv.setHasFixedSize(true);
            HourForecastAdapter rvAdapter = presenter.createAdapter(forecastSlots, getContext());
            rv.setAdapter(rvAdapter);
        }

    }
}
