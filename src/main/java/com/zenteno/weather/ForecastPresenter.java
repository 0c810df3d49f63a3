/*
 * Loads a cached 16-day forecast JSON string from the default shared preferences and parses it
 * with Gson on an AsyncTask background thread. Back on the main thread, it keeps at most the first
 * 16 days and passes them to the attached view with separator rows added. attachActivity starts
 * the load, and attachView and detachView decide whether a view is there to receive the result
 * when parsing finishes. loadWeather only forwards to the model and returns null when there is
 * none.
 */
package com.zenteno.weather;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForecastPresenter implements WeatherPresenter {
   public DailyForecastResponse forecast;
   public ArrayList<DayForecast> forecastList;
   public WeatherModel model;
   public WeatherView view;

   public ForecastPresenter(WeatherModel model) {
      this.model = model;
   }

   /**
    * When the preference is absent the task receives null, Gson returns null for it, and the
    * resulting NullPointerException in onPostExecute is caught, so no forecast is shown.
    */
   @Override
   public void attachActivity(Activity activity) {
      (new ForecastPresenter.ForecastLoadTask()).execute(new String[]{PreferenceManager.getDefaultSharedPreferences(activity).getString("pl.zenteno.weather.json_forecast_for_16_days", null)});
   }

   @Override
   public void attachView(WeatherView view) {
      this.view = view;
   }

   // Wraps each day in a list item and inserts a separator item after every four days.
   public ArrayList<CityWeather> buildItems(List<DayForecast> days) {
      ArrayList<CityWeather> items = new ArrayList<>();
      if (!days.isEmpty()) {
         Iterator<DayForecast> iterator = days.iterator();

         while(iterator.hasNext()) {
            items.add(new CityWeather(0, iterator.next()));
         }

         if (items.size() > 4) {
            // With 16 days the count is (16-1)/4 = 3, and inserts at 5, 10 and 15 give days 0-4,
            // separator, 5-8, separator, 9-12, separator, 13-15. With 9 days the second position,
            // 10, equals the grown size of 10 and is skipped. Four or fewer days get no separator.
            int separatorCount = (items.size() - 1) / 4;

            for(int index = 1; index <= separatorCount; ++index) {
               int position = index * 5;
               if (position < items.size()) {
                  items.add(position, new CityWeather(1));
               }
            }
         }
      }

      return items;
   }

   @Override
   public void detachView() {
      this.view = null;
   }

   @Override
   public WeatherResult loadWeather(ArrayList<CityWeather> items, Context context) {
      WeatherResult result = null;
      WeatherModel model = this.model;
      if (model != null) {
         result = model.loadWeather(items, context);
      }

      return result;
   }

   public class ForecastLoadTask extends AsyncTask<String, Void, Void> {
      @Override
      public Void doInBackground(String... json) {
         // The field is written here and read in onPostExecute; AsyncTask publishes it to the main
         // thread between the two calls.
         ForecastPresenter.this.forecast = (new Gson()).fromJson(json[0], DailyForecastResponse.class);
         return null;
      }

      @Override
      public void onPostExecute(Void result) {
         try {
            ForecastPresenter.this.forecastList = new ArrayList<>();
            int size = ForecastPresenter.this.forecast.getDays().size();
            int index = 0;
            // Both branches copy from index 0 in order, so the list ends up holding min(size, 16)
            // days.
            if (size >= 16) {
               for(; index < 16; ++index) {
                  ForecastPresenter.this.forecastList.add(index, ForecastPresenter.this.forecast.getDays().get(index));
               }
            } else {
               for(; index < ForecastPresenter.this.forecast.getDays().size(); ++index) {
                  ForecastPresenter.this.forecastList.add(index, ForecastPresenter.this.forecast.getDays().get(index));
               }
            }

            // A view detached while parsing ran receives nothing.
            if (ForecastPresenter.this.view != null) {
               ForecastPresenter.this.view.showForecast(ForecastPresenter.this.buildItems(ForecastPresenter.this.forecastList));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         super.onPostExecute(result);
      }
   }
}
