package com.zenteno.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenteno.weather.ui.legend.LegendActivity;
import com.zenteno.weather.ui.settings.AboutAppActivity;
import com.zenteno.weather.widget.WeatherWidgetProvider;
import com.zenteno.weather.widget.WeatherWidgetReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

import pl.obsalix.rodo.RodoActivity;
import pl.zenteno.android.aboutUs.MainActivity;
import pogoda.weather.Host;
import pogoda.weather.R;
import pogoda.weather.Stubs;

/**
 * Each test runs on the main looper, and waits for background replies through Stubs.await before
 * reading the results.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    private Application app;
    private SharedPreferences prefs;

    /**
     * The local services are bound before any screen is built, so the screens' requests get a
     * reply.
     */
    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Host.bindLocalServices(app);
    }

    @Test
    public void legendListsTheIconsInTheColoursOfTheHour() {
        try {
            // At 07:00 the night look is still on, so the first icon is the moon and the status
            // bar takes the night colour. At 08:00 the day look is on.
            WeatherAppTest.atHour(7);
            LegendActivity night = Robolectric.buildActivity(LegendActivity.class).setup().get();
            assertEquals(R.drawable.night_moon, firstIcon(night));
            assertEquals(app.getColor(R.color.colorPrimaryDarkNight), night.getWindow().getStatusBarColor());
            WeatherAppTest.atHour(8);
            LegendActivity legend = Robolectric.buildActivity(LegendActivity.class).setup().get();
            assertEquals(R.drawable.day_sun, firstIcon(legend));
            assertEquals(app.getColor(R.color.colorPrimaryDark), legend.getWindow().getStatusBarColor());
            RecyclerView list = legend.findViewById(R.id.rv_legend);
            // The legend has ten rows. Row 0 is the clear-sky entry, so its Polish label is
            // checked.
            assertEquals(10, list.getAdapter().getItemCount());
            assertEquals("Bezchmurnie", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.legend_label)).getText().toString());
            assertTrue(legend.bound);
            // Switching the theme on a live screen must repaint the status bar at once, without a
            // rebuild.
            legend.applyNightTheme();
            assertEquals(app.getColor(R.color.colorPrimaryDarkNight), legend.getWindow().getStatusBarColor());
            legend.applyDayTheme();
            assertEquals(app.getColor(R.color.colorPrimaryDark), legend.getWindow().getStatusBarColor());
            // The home arrow finishes the screen.
            legend.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
            assertTrue(legend.isFinishing());
        } finally {
            // The default time zone is JVM-wide. A null argument puts back the zone the JVM
            // started with, so later tests read the real clock.
            TimeZone.setDefault(null);
        }
    }

    /**
     * Drawables cannot be compared by resource, so the resource id the shadow recorded at creation
     * is compared instead.
     */
    private static int firstIcon(LegendActivity legend) {
        RecyclerView list = legend.findViewById(R.id.rv_legend);
        return shadowOf(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.legend_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aboutScreenTextsMailsLinksAndPolish() {
        // The default is set to English first, so the check below shows that opening this screen
        // switched the default locale to Polish.
        Locale.setDefault(Locale.ENGLISH);
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // Views filled by posted work only hold their text once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Aplikacja Pogoda 16 dni pokazuje " + app.getString(R.string.content_part3) + ".",
                ((TextView) about.findViewById(R.id.about_app)).getText().toString());
        assertEquals("1.1.0", ((TextView) about.findViewById(R.id.app_version_name_value)).getText().toString());
        assertEquals("pl", Locale.getDefault().getLanguage());
        assertEquals(R.drawable.zenteno_logo_white, shadowOf(((ImageView) about.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());

        about.findViewById(R.id.support_mail).performClick();
        // The support mail goes out wrapped in a chooser, so the real mail intent is the chooser's
        // EXTRA_INTENT. Its body carries the version name and, in brackets, the version code.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Wersja aplikacji: 1.1.0(13)"));
        about.findViewById(R.id.biuro_mail).performClick();
        Intent office = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The office address goes in as a mailto URI, where '@' is percent-encoded.
        assertEquals("mailto:biuro%40company.example", office.getDataString());
        about.findViewById(R.id.regulations_link).performClick();
        assertEquals(app.getString(R.string.aboutUs_regulations_link_intent), shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.privacy_link).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(RodoActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy link opens the consent screen with its settings part shown. The settings tab
        // of the main screen does the same.
        assertTrue(privacy.getBooleanExtra("show_settings_key", false));
    }

    @Test
    public void demoHostsTheAboutUsFragment() {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(demo.getSupportFragmentManager().findFragmentById(R.id.about_us_fragment_container) instanceof AboutUsFragment);
        // The demo host shows its own version code, 12, and the plain logo, not the white one used
        // on the about screen.
        assertEquals("12", ((TextView) demo.findViewById(R.id.app_version_code_value)).getText().toString());
        assertEquals(R.drawable.zenteno_logo, shadowOf(((ImageView) demo.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void widgetShowsTheStoredWeatherAndItsReceiverStoresAFreshReply() throws Exception {
        // commit() writes at once, so the receiver below reads the city and the 8-hour refresh
        // time.
        prefs.edit().putString("pl.zenteno.weather.chosen_city", "Lublin, PL").putString("pl.zenteno.weather.chosen_city_lat", "51.2465")
                .putString("pl.zenteno.weather.chosen_city_lon", "22.5684").putInt("pl.zenteno.weather.refresh_time", 8).commit();
        // The receiver fetches the current weather for the stored coordinates and caches the
        // reply, along with the time of the request.
        new WeatherWidgetReceiver().onReceive(app, new Intent());
        assertTrue(Stubs.await(() -> prefs.getString("pl.zenteno.weather.json_forecast_for_current_weather", "").contains("Lublin")));
        assertTrue(prefs.contains("pl.zenteno.weather.last_request_time"));

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widget = shadowOf(manager).createWidget(WeatherWidgetProvider.class, R.layout.weather_widget);
        View view = shadowOf(manager).getViewFor(widget);
        assertTrue(((TextView) view.findViewById(R.id.tv_widget_city)).getText().toString().startsWith("Lublin, "));
        CurrentWeather current = new com.google.gson.Gson().fromJson(prefs.getString("pl.zenteno.weather.json_forecast_for_current_weather", null), CurrentWeather.class);
        // The widget is built only from the cached reply, so the expected text is derived from
        // that same JSON.
        assertEquals(DateFormats.INTEGER_FORMAT.format(current.getMain().temp) + "°", ((TextView) view.findViewById(R.id.tv_widget_temperature)).getText().toString());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The alarm repeats every refresh_time hours: 8 × INTERVAL_HOUR.
        assertEquals(8 * AlarmManager.INTERVAL_HOUR, shadowOf(alarms).getScheduledAlarms().get(0).interval);
        shadowOf(manager).createWidget(WeatherWidgetProvider.class, R.layout.weather_widget);
        // A second widget must not schedule another alarm. The "first_run" flag in "mywidet" is
        // what is cleared after the first update.
        assertEquals("the alarm is set on the first update only", 1, shadowOf(alarms).getScheduledAlarms().size());
        assertFalse(app.getSharedPreferences("mywidet", 0).getBoolean("first_run", true));
    }
}
