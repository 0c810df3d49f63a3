package com.zenteno.weather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.zenteno.weather.widget.WeatherWidgetProvider;
import com.zenteno.weather.widget.WeatherWidgetReceiver;

import org.joda.time.DateTime;

import java.util.List;

/**
 * Connectivity, the dates the screens ask the forecast for, and the widget's updates.
 */
public final class ConnectivityHelper {
    private ConnectivityHelper() {
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static String toJson(List<String> list) {
        return new Gson().toJson(list);
    }

    /**
     * The start of the day so many days from today, in the forecast's date-time form.
     */
    public static String getDateString(Context context, int days) {
        return DateTime.now().plusDays(days).withTimeAtStartOfDay().toString(DateFormats.DATE_TIME_FORMAT);
    }

    /**
     * The full hour so many hours from now, in the forecast's date-time form.
     */
    public static String getForecastTime(Context context, int hours) {
        return DateTime.now().plusHours(hours).withMinuteOfHour(0).withSecondOfMinute(0).toString(DateFormats.DATE_TIME_FORMAT);
    }

    /**
     * Asks the widget receiver to fetch the current weather now.
     */
    public static void requestUpdate(Context context) {
        context.sendBroadcast(new Intent(context, WeatherWidgetReceiver.class));
    }

    /**
     * Redraws every widget from what is stored.
     */
    public static void updateWidgets(Context context) {
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WeatherWidgetProvider.class));
        context.sendBroadcast(new Intent(context, WeatherWidgetProvider.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
    }
}
