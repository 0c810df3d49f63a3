/*
 * Fills a home-screen widget from the current-weather JSON that WeatherWidgetReceiver stores in
 * default shared preferences, and on the first update schedules a repeating alarm that broadcasts
 * to that receiver. onUpdate sets prefs, then for each widget id creates views, calls updateViews
 * to fill them, attaches a tap that opens MainActivity and pushes them with updateAppWidget. The
 * fields prefs and views are shared state: updateViews reads both, so it only works after onUpdate
 * has assigned them. A first_run flag in the separate "mywidet" preferences gates the alarm setup,
 * and onDeleted sets it back to true so the next update schedules again.
 */
package com.zenteno.weather.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.zenteno.weather.ConnectivityHelper;
import com.zenteno.weather.CurrentWeather;
import com.zenteno.weather.DateFormats;
import com.zenteno.weather.main.MainActivity;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

import pogoda.weather.R;

public class WeatherWidgetProvider extends AppWidgetProvider {

    /**
     * Assigned in onUpdate before updateViews runs; updateViews dereferences it without a null
     * check.
     */
    public SharedPreferences prefs;
    /**
     * Replaced with a fresh RemoteViews for each widget id in onUpdate; updateViews writes into
     * whichever instance is current.
     */
    public RemoteViews views;
    public String iconCode;
    public String chosenCity;
    /**
     * Not cleared when no JSON is stored, so it keeps any earlier parse on this instance; the data
     * views are filled only while it is non-null.
     */
    public CurrentWeather forecast;

    public final void updateViews(Context context) {
        //city
        chosenCity = prefs.getString("pl.zenteno.weather.chosen_city", null);
        if (chosenCity != null) {
            // Only the part before the first ", " is shown, followed by the current time: a stored
            // "A, B" becomes "A, " plus the hour formatted with timeFormat.
            String[] split = chosenCity.split(", ");
            if (split[0] != null) {
                String currentHour = DateTime.now().toString(DateFormats.timeFormat);
                views.setTextViewText(R.id.tv_widget_city, split[0] + ", " + currentHour);
            }
        }

        String json = prefs.getString("pl.zenteno.weather.json_forecast_for_current_weather", null);
        // A missing key skips parsing; malformed JSON would make Gson throw out of updateViews.
        if (json != null)
            forecast = new Gson().fromJson(
                    json,
                    CurrentWeather.class);

        if (forecast != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            int timeNow = c.get(Calendar.HOUR_OF_DAY);
            // Day runs from 08:00 to 22:59: hour 7 and hour 23 both count as night, hour 8 counts
            // as day.
            boolean isDay = timeNow < 23 && timeNow > 7;

            //get iconCode
            iconCode = forecast.getWeather().get(0).icon;
            // The image key is the stored icon's first three characters plus "d" or "n" chosen by
            // the local hour; an icon shorter than three characters makes substring throw.
            iconCode = "" + iconCode;
            if (isDay) {
                iconCode = iconCode.substring(0, 3) + "d";
            } else {
                iconCode = iconCode.substring(0, 3) + "n";
            }

            //temperature
            if (String.valueOf(DateFormats.temperatureFormat.format(forecast.getMain().temp)).equals("-0")) {
                // A value that formats as "-0" is shown as "0", so a negative value that formats
                // to zero shows no minus sign.
                views.setTextViewText(R.id.tv_widget_temperature, "0" + context.getString(R.string.symbol_temperature));
            } else {
                views.setTextViewText(R.id.tv_widget_temperature, DateFormats.temperatureFormat.format(forecast.getMain().temp) + context.getString(R.string.symbol_temperature));
            }


            //image
            views.setImageViewResource(R.id.iv_widget_image, DateFormats.iconResources.get(iconCode));

            //additional info
            String windUnit = context.getString(R.string.symbol_ms);
            String pressureUnit = context.getString(R.string.symbol_hPa);
            String weatherDescription = forecast.getWeather().get(0).description;
            // Capitalises only the first letter and lowercases the rest, so "light RAIN" becomes
            // "Light rain"; an empty description would throw in substring.
            weatherDescription = weatherDescription.substring(0, 1).toUpperCase() + weatherDescription.substring(1).toLowerCase();
            views.setTextViewText(R.id.tv_widget_description, weatherDescription);
            views.setTextViewText(R.id.tv_widget_wind_description, DateFormats.windFormat.format(forecast.getWind().speed) + " " + windUnit);
            views.setTextViewText(R.id.tv_widget_pressure_description, DateFormats.temperatureFormat.format(forecast.getMain().pressure) + " " + pressureUnit);
            views.setTextViewText(R.id.tv_widget_cloud_percent_description, DateFormats.temperatureFormat.format(forecast.getClouds().cloudiness) + " %");
            // This view receives the humidity as a percentage, formatted with the temperature
            // format.
            views.setTextViewText(R.id.tv_widget_rain_mm_description, DateFormats.temperatureFormat.format(forecast.getMain().humidity) + " %");
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Re-arming the flag makes the next onUpdate cancel and reschedule the alarm and request
        // an update; this runs when any widget instance is deleted, not only the last one.
        SharedPreferences.Editor editor = context.getSharedPreferences("mywidet", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first_run", true);
        editor.apply();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        //First run:
        //"Interval" regular updates started only once (if first_run is true)
        boolean first_run = context.getSharedPreferences("mywidet", Context.MODE_PRIVATE)
                .getBoolean("first_run", true);
        // Only the first update after the flag is set, or when it was never written, schedules the
        // alarm; later updates just redraw.
        if (first_run) {
            // Set the alarm here.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, WeatherWidgetReceiver.class);
            // Request code 0 and the same receiver intent make this PendingIntent match any
            // earlier one, which is what lets the cancel below remove a previous schedule.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //cancel previous regular updates, if any exist
            alarmManager.cancel(pendingIntent);

            //now let's set alarms depending on preferences stored:
            DateTime currentTime = DateTime.now();
            int time = prefs.getInt("pl.zenteno.weather.refresh_time", 4);
            // refresh_time holds hours: 4 and 8 repeat every 4 or 8 hours, 24 once a day, each
            // with the first trigger now; any other value schedules nothing, yet the first-run
            // flag is still cleared below.
            switch (time) {
                case 4:
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTime.getMillis(), AlarmManager.INTERVAL_HOUR * 4, pendingIntent);
                    break;
                case 8:
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTime.getMillis(), AlarmManager.INTERVAL_HOUR * 8, pendingIntent);
                    break;
                case 24:
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTime.getMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    break;
            }

            //first update request
            ConnectivityHelper.requestUpdate(context);

            //no more first runs
            context.getSharedPreferences("mywidet", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("first_run", false)
                    .apply();
        }

        // Every widget instance gets the same content; only the id passed to updateAppWidget
        // differs.
        for (int appWidgetId : appWidgetIds) {
            //get views
            views = new RemoteViews(context.getPackageName(), R.layout.weather_widget);

            //update these views with data
            updateViews(context);

            //setting OnClickPendingIntent for the entire widget
            Intent clickIntent = new Intent(context, MainActivity.class);
            // Request code 0 with an unchanged intent means every widget shares one PendingIntent
            // that opens MainActivity.
            PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, 0);
            views.setOnClickPendingIntent(R.id.rl_widget, clickPendingIntent);

            //it will actually update the seen views
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

}
