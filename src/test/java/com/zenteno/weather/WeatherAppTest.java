package com.zenteno.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.zenteno.weather.main.MainActivity;
import com.zenteno.weather.main.NightModService;
import com.zenteno.weather.root.App;
import com.zenteno.weather.ui.search.SearchActivity;
import com.zenteno.weather.ui.start.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import pl.obsalix.iwamobilesdk.IWA;
import pl.obsalix.rodo.RodoActivity;
import pl.obsalix.rodo.RodoAppConnector;
import pl.zenteno.android.smartpush.SmartPush;
import pogoda.weather.Host;
import pogoda.weather.R;
import pogoda.weather.Stubs;

@RunWith(RobolectricTestRunner.class)
public class WeatherAppTest {

    private static final String API = "http://127.0.0.1:8090";

    private App app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // The outage switch is turned off both before and after each test, so a failing test
        // cannot leave the requests failing for the next one.
        Stubs.call("POST", API + "/outage?on=false");
        app = (App) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Host.bindLocalServices(app);
    }

    @After
    public void tearDown() throws Exception {
        Stubs.call("POST", API + "/outage?on=false");
    }

    private void chooseKrakow() {
        // commit() rather than apply(), so the activity built next reads the city, its coordinates
        // and the language.
        prefs.edit().putString("pl.zenteno.weather.chosen_city", "Kraków, PL").putString("pl.zenteno.weather.chosen_city_eng", "Krakow")
                .putString("pl.zenteno.weather.chosen_city_lat", "50.0647").putString("pl.zenteno.weather.chosen_city_lon", "19.945")
                .putString("pl.zenteno.weather.pref_language", "pl").commit();
    }

    /** The main screen once its fetch chain has ended and the pager is built. */
    private MainActivity mainScreen(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The pager only gets its adapter once the fetch chain has ended. Idling afterwards
        // attaches the page fragments.
        assertTrue(Stubs.await(() -> activity.viewPager != null && activity.viewPager.getAdapter() != null));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(MainActivity activity, int page, Class<T> type) {
        // A page's fragment may only be attached once its page is current and the looper has run.
        // The first fragment of the asked-for type is returned, and if there is none the test
        // fails.
        activity.viewPager.setCurrentItem(page);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void startShowsTheConsentThenTheMainScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With no consent stored, the consent screen is opened for result with code 9999. Only an
        // OK result there leads on to the main screen.
        assertEquals(9999, shadowOf(start).getNextStartedActivityForResult().requestCode);
        start.onActivityResult(9999, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        RodoPrefs.getInstance(app).setPartnersConsent(true);
        // Once the partners' consent is stored, start goes straight to the main screen.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunSearchesAndStoresTheChosenCity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no chosen city, the main screen opens the search and finishes itself.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView results = search(search, "gda");
        assertEquals("Gdańsk, PL", results.getAdapter().getItem(0));
        results.performItemClick(null, 0, 0);
        assertEquals("Gdańsk, PL", prefs.getString("pl.zenteno.weather.chosen_city", null));
        // The city is stored as its display name, its English name and its coordinates, all as
        // strings.
        assertEquals("Gdansk", prefs.getString("pl.zenteno.weather.chosen_city_eng", null));
        assertEquals("54.352", prefs.getString("pl.zenteno.weather.chosen_city_lat", null));
        assertEquals("18.6466", prefs.getString("pl.zenteno.weather.chosen_city_lon", null));
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** The city search's results for the name typed, once they are shown. */
    private static ListView search(SearchActivity search, String name) throws InterruptedException {
        ((TextView) search.findViewById(R.id.search_input)).setText(name);
        search.findViewById(R.id.search_button).performClick();
        ListView results = search.findViewById(R.id.search_results);
        assertTrue(Stubs.await(() -> results.getAdapter() != null));
        return results;
    }

    @Test
    public void mainScreenFetchesCachesAndBuildsTheTabs() throws Exception {
        chooseKrakow();
        MainActivity activity = mainScreen(null);
        // All three forecasts are cached: the current weather, 40 hourly entries and 16 days. The
        // favourites list starts with the chosen city alone.
        assertTrue(prefs.getString("pl.zenteno.weather.json_forecast_for_current_weather", "").contains("\"cod\":200"));
        assertTrue(prefs.getString("pl.zenteno.weather.json_forecast_for_hours", "").contains("\"cnt\":40"));
        assertTrue(prefs.getString("pl.zenteno.weather.json_forecast_for_16_days", "").contains("\"cnt\":16"));
        assertEquals("[\"Kraków, PL\"]", prefs.getString("pl.zenteno.weather.json_fav_cities_default", null));
        assertEquals(5, activity.viewPager.getAdapter().getCount());
        BottomNavigationView navigation = activity.findViewById(R.id.bottomBar);
        assertEquals(5, navigation.getMenu().size());
        navigation.setSelectedItemId(R.id.action_map);
        // The map item is the fourth of the five tabs, so choosing it moves the pager to page 3.
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertTrue(SmartPush.instance.prefs.getLong("last_push_try", -1) > 0);
    }

    @Test
    public void aNightOrDaySwitchRebuildsThePagerWithOnePageListener() throws Exception {
        chooseKrakow();
        MainActivity activity = mainScreen(null);
        RodoAppConnector connector = RodoAppConnector.getInstance(app);
        AnalyticsListener appListener = connector.getListener();
        AtomicInteger pageViews = new AtomicInteger();
        // The app's analytics listener is swapped for a counter and put back in the finally block.
        // The connector is shared, and other tests would otherwise send into this counter.
        connector.setListener(new AnalyticsListener() {
            public void sendPageView() {
                pageViews.incrementAndGet();
            }
        });
        try {
            // A night or day switch rebuilds the pager. The counter is cleared after the rebuild,
            // so one page change must give exactly one page view. A page listener left over from
            // the old pager would make it two.
            activity.onNightModeEnd();
            pageViews.set(0);
            activity.viewPager.setCurrentItem(1);
            assertEquals(1, pageViews.get());
        } finally {
            connector.setListener(appListener);
        }
    }

    @Test
    public void aStandInThatIsDownGivesTheToastAndTheScreensBuildFromTheCache() throws Exception {
        chooseKrakow();
        mainScreen(null);
        String cached = prefs.getString("pl.zenteno.weather.json_forecast_for_current_weather", null);
        // With the outage on, the second screen gets no replies. It shows the connectivity toast,
        // keeps the cached JSON unchanged and still builds its header from that cache.
        Stubs.call("POST", API + "/outage?on=true");
        MainActivity offline = mainScreen(null);
        assertEquals(app.getString(R.string.toast_connectivity_problems), ShadowToast.getTextOfLatestToast());
        assertEquals(cached, prefs.getString("pl.zenteno.weather.json_forecast_for_current_weather", null));
        TodayFragment today = fragment(offline, 0, TodayFragment.class);
        assertEquals("Kraków, " + org.joda.time.DateTime.now().toString("dd.MM.yy"),
                ((TextView) today.view.findViewById(R.id.tv_today_head_title)).getText().toString());
    }

    @Test
    public void todayShowsHeaderHoursWithAnAdRowAndRefreshes() throws Exception {
        chooseKrakow();
        MainActivity activity = mainScreen(null);
        TodayFragment today = fragment(activity, 0, TodayFragment.class);
        CurrentWeather current = new com.google.gson.Gson().fromJson(prefs.getString("pl.zenteno.weather.json_forecast_for_current_weather", null), CurrentWeather.class);
        assertEquals(DateFormats.INTEGER_FORMAT.format(current.getMain().temp) + "°",
                ((TextView) today.view.findViewById(R.id.tv_today_temperature)).getText().toString());
        assertEquals(current.getMain().humidity + " %", ((TextView) today.view.findViewById(R.id.tv_today_rain_percent_description)).getText().toString());
        RecyclerView hours = today.view.findViewById(R.id.rv_today);
        // Nine rows: the hourly forecasts plus one ad row at position 3.
        assertEquals(9, hours.getAdapter().getItemCount());
        assertEquals(R.layout.item_rectangle_ad, hours.getAdapter().getItemViewType(3));
        RecyclerView.ViewHolder afterAd = hours.getAdapter().createViewHolder(hours, hours.getAdapter().getItemViewType(4));
        hours.getAdapter().bindViewHolder(afterAd, 4);
        // The row after the ad must show the time 12 h from now. A counter that included the ad
        // row would be one step off.
        assertTrue("the fourth forecast row is 12 h on, the ad row not counted", ((TextView) afterAd.itemView.findViewById(R.id.week_day))
                .getText().toString().endsWith(org.joda.time.DateTime.now().plusHours(12).toString("HH:00")));

        // The hourly cache is removed first, so its return can only come from the refresh.
        prefs.edit().remove("pl.zenteno.weather.json_forecast_for_hours").commit();
        today.onRefresh();
        assertTrue(Stubs.await(() -> prefs.contains("pl.zenteno.weather.json_forecast_for_hours")));
    }

    @Test
    public void aReplyThatComesAfterTheUserLeftIsOnlyStored() throws Exception {
        chooseKrakow();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Stubs.await(() -> controller.get().viewPager != null && controller.get().viewPager.getAdapter() != null));
        TodayFragment today = fragment(controller.get(), 0, TodayFragment.class);
        prefs.edit().remove("pl.zenteno.weather.json_forecast_for_hours").commit();
        today.onRefresh();
        // The screen is destroyed before the reply arrives. The reply must still be cached, and
        // idling then runs whatever it posted to the main thread, so the test fails if that work
        // throws.
        controller.pause().stop().destroy();
        assertTrue(Stubs.await(() -> prefs.contains("pl.zenteno.weather.json_forecast_for_hours")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void weekListsSixteenDaysWithSeparators() throws Exception {
        // Sixteen days give 19 rows: a separator row (view type 1) at positions 5, 10 and 15, with
        // the day rows around them. Four days get no separator, and an empty list stays empty.
        ArrayList<DayForecast> days = new ArrayList<>(Collections.nCopies(16, new DayForecast()));
        ArrayList<CityWeather> rows = new ForecastPresenter(new WeatherModel()).buildItems(days);
        assertEquals(19, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("row " + i, i == 5 || i == 10 || i == 15 ? 1 : 0, rows.get(i).viewType);
        }
        // Building the rows needs no model, so null is passed here.
        assertEquals(4, new ForecastPresenter(null).buildItems(new ArrayList<>(days.subList(0, 4))).size());
        assertTrue(new ForecastPresenter(null).buildItems(new ArrayList<>()).isEmpty());

        chooseKrakow();
        WeekFragment week = fragment(mainScreen(null), 1, WeekFragment.class);
        assertTrue(Stubs.await(() -> week.list.getAdapter() != null));
        assertEquals(19, week.list.getAdapter().getItemCount());
    }

    @Test
    public void theLocationTabAddsACitySwitchesAndDeletesButKeepsTheLastOne() throws Exception {
        chooseKrakow();
        MainActivity krakow = mainScreen(null);
        fragment(krakow, 2, LocationFragment.class).getView().findViewById(R.id.location_add).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(krakow).getNextStartedActivity()).setup().get();
        search(search, "Lub").performItemClick(null, 0, 0);
        Intent replaced = shadowOf(search).getNextStartedActivity();
        // The search restarts the main screen with FLAG_ACTIVITY_CLEAR_TOP, so the open one is
        // replaced rather than stacked. The new city is appended to the favourites.
        assertTrue("the open main screen is replaced", (replaced.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity lublin = mainScreen(replaced);
        assertEquals("[\"Kraków, PL\",\"Lublin, PL\"]", prefs.getString("pl.zenteno.weather.json_fav_cities_default", null));

        RecyclerView cities = fragment(lublin, 2, LocationFragment.class).getView().findViewById(R.id.rv_location);
        // Tapping a favourite makes it the chosen city and fetches its 16-day forecast again, so
        // the cache then holds Kraków's latitude.
        cities.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Stubs.await(() -> "Kraków, PL".equals(prefs.getString("pl.zenteno.weather.chosen_city", null))));
        assertTrue(prefs.getString("pl.zenteno.weather.json_forecast_for_16_days", "").contains("\"lat\":50.0647"));

        MainActivity switched = mainScreen(shadowOf(lublin).getNextStartedActivity());
        cities = fragment(switched, 2, LocationFragment.class).getView().findViewById(R.id.rv_location);
        ((CityListAdapter.LocationViewHolder) cities.findViewHolderForAdapterPosition(0)).deleteButton.performClick();
        assertEquals("[\"Lublin, PL\"]", prefs.getString("pl.zenteno.weather.json_fav_cities_default", null));
        assertTrue("the chosen city was deleted, so the first one is chosen",
                Stubs.await(() -> "Lublin, PL".equals(prefs.getString("pl.zenteno.weather.chosen_city", null))));

        MainActivity last = mainScreen(shadowOf(switched).getNextStartedActivity());
        cities = fragment(last, 2, LocationFragment.class).getView().findViewById(R.id.rv_location);
        ((CityListAdapter.LocationViewHolder) cities.findViewHolderForAdapterPosition(0)).deleteButton.performClick();
        assertEquals(app.getString(R.string.toast_cant_delete_last_city), ShadowToast.getTextOfLatestToast());
        assertEquals(1, cities.getAdapter().getItemCount());
    }

    @Test
    public void mapShowsTheEightCities() throws Exception {
        chooseKrakow();
        MainActivity activity = mainScreen(null);
        WeatherFragment map = fragment(activity, 3, WeatherFragment.class);
        // The wait covers the Szczecin cache and list as well as the adapter, so the counts below
        // are read after those are in.
        assertTrue(Stubs.await(() -> map.recyclerView != null && map.recyclerView.getAdapter() != null
                && prefs.contains("pl.zenteno.weather.json_forecast_for_16_days_szczecin") && map.szczecinList != null));
        assertEquals(16, map.recyclerView.getAdapter().getItemCount());
        assertEquals(16, map.warsawList.size());
        prefs.edit().remove("pl.zenteno.weather.json_forecast_for_16_days_gdansk").commit();
        map.onRefresh();
        assertTrue(Stubs.await(() -> prefs.contains("pl.zenteno.weather.json_forecast_for_16_days_gdansk")));
    }

    @Test
    public void aRefreshThatFailsOrFindsACityMissingStopsTheSpinner() throws Exception {
        chooseKrakow();
        WeatherFragment map = fragment(mainScreen(null), 3, WeatherFragment.class);
        assertTrue(Stubs.await(() -> map.recyclerView != null && map.recyclerView.getAdapter() != null));
        Stubs.call("POST", API + "/outage?on=true");
        map.onRefresh();
        // The spinner turns on at once and must turn off when the requests fail, not stay on.
        assertTrue(map.swipeRefreshLayout.isRefreshing());
        assertTrue("the requests fail", Stubs.await(() -> !map.swipeRefreshLayout.isRefreshing()));

        prefs.edit().remove("pl.zenteno.weather.json_forecast_for_16_days_gdansk").commit();
        // The load task is run by hand with the spinner on and Gdańsk's cache gone. A city missing
        // from the cache must also end the spinner.
        map.swipeRefreshLayout.setRefreshing(true);
        map.new ForecastLoadTask().execute();
        assertTrue("Gdańsk is not cached", Stubs.await(() -> !map.swipeRefreshLayout.isRefreshing()));
    }

    @Test
    public void settingsStoreLanguageUnitsAndRefreshTimeAndOpenPrivacy() throws Exception {
        chooseKrakow();
        MainActivity activity = mainScreen(null);
        SettingsFragment settings = fragment(activity, 4, SettingsFragment.class);
        android.view.View view = settings.getView();
        Spinner language = view.findViewById(R.id.spinner_language);
        // The language spinner starts at position 10 for "pl". Position 3 stores "en" with its
        // position, and restarts the main screen.
        assertEquals(10, language.getSelectedItemPosition());
        language.setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("en", prefs.getString("pl.zenteno.weather.pref_language", null));
        assertEquals(3, prefs.getInt("pl.zenteno.weather.spinner_language_position", -1));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        ((Spinner) view.findViewById(R.id.spinner_units)).setSelection(1);
        ((Spinner) view.findViewById(R.id.spinner_refresh)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Units position 1 stores "imperial"; refresh position 2 stores 24 hours.
        assertEquals("imperial", prefs.getString("pl.zenteno.weather.pref_units", null));
        assertEquals(24, prefs.getInt("pl.zenteno.weather.refresh_time", -1));

        // Each setting change starts the main screen again. Those intents are drained so the next
        // one read is the privacy screen.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the restarts
        }
        view.findViewById(R.id.settings_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(RodoActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getBooleanExtra("show_settings_key", false));
    }

    @Test
    public void analyticsReachIwaThroughTheApp() throws Exception {
        // Only the events after this snapshot count. Extra ones, such as those sent when the App
        // starts, are allowed, since the check is containsAll and order is ignored.
        JsonArray before = Stubs.iwaEvents(0);
        IWA.INSTANCE.connManager.flush();
        AnalyticsTracker.startSession(7);
        AnalyticsTracker.trackScreen("mapa");
        AnalyticsTracker.trackEvent(app, "kosz", "klik", "", "kosz_klik");
        AnalyticsTracker.endPageView();
        AnalyticsTracker.endSession(7);
        List<String> expected = List.of("ALIVE", "PAGE_VIEW", "EVENT[\"mapa\",\"kosz\",\"klik\"]", "END_PAGE_VIEW");
        List<String> sent = new ArrayList<>();
        // The collector also gets what this test's App sends on its start, in any order.
        for (int tries = 0; tries < 50 && !sent.containsAll(expected); tries++) {
            Thread.sleep(100);
            JsonArray events = Stubs.iwaEvents(0);
            sent.clear();
            for (int i = before.size(); i < events.size(); i++) {
                com.google.gson.JsonObject body = events.get(i).getAsJsonObject().getAsJsonObject("body");
                if (body.has("type")) {
                    sent.add(body.get("type").getAsString() + (body.getAsJsonObject("data").has("values")
                            ? body.getAsJsonObject("data").get("values").toString() : ""));
                }
            }
        }
        assertTrue(sent.toString(), sent.containsAll(expected));
    }

    /** Sets the device's time zone so that its clock reads the given hour now. */
    static void atHour(int hour) {
        // Finds the whole-hour offset that makes local time read the given hour, kept within
        // -12..+11. Example: hour 7 at 20:00 UTC gives floorMod(7 - 20 + 12, 24) - 12 = 23 - 12 =
        // +11, and 20 + 11 = 31, which is 07:00.
        int offset = Math.floorMod(hour - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(offset)));
    }

    /** A night-service listener that notes each switch as "night" or "day". */
    private static NightModService.NightModListener recordingInto(List<String> calls) {
        return new NightModService.NightModListener() {
            public void onNightModeStart() {
                calls.add("night");
            }

            public void onNightModeEnd() {
                calls.add("day");
            }
        };
    }

    @Test
    public void nightLastsFrom23Until759AndEachSwitchIsReportedOnce() {
        List<String> calls = new ArrayList<>();
        NightModService service = Robolectric.buildService(NightModService.class).create().get();
        service.setListener(recordingInto(calls));
        try {
            atHour(7);
            service.startNightChecks();
            service.nightCheckRunnable.run();
            // Night runs from 23:00 until 07:59. Every check reports only a change, so rerunning
            // the check, or starting checks at 22:00 when it is still day, adds no call.
            assertEquals("no change, no call", List.of("night"), calls);
            atHour(8);
            service.startNightChecks();
            atHour(22);
            service.startNightChecks();
            assertEquals(List.of("night", "day"), calls);
            atHour(23);
            service.startNightChecks();
            assertEquals(List.of("night", "day", "night"), calls);
        } finally {
            TimeZone.setDefault(null);
            service.onDestroy();
        }
    }

    @Test
    public void nightChecksEndWithTheServiceAfterASecondStart() {
        List<String> calls = new ArrayList<>();
        ServiceController<NightModService> controller = Robolectric.buildService(NightModService.class).create();
        try {
            atHour(23);
            // Starting twice and then destroying must leave no check pending. At 23:00 any check
            // would report "night", so an empty list after a second of idling shows none ran.
            controller.startCommand(0, 1).startCommand(0, 2).destroy();
            controller.get().setListener(recordingInto(calls));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals(List.of(), calls);
        } finally {
            TimeZone.setDefault(null);
        }
    }
}
