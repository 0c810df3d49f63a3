/*
 * Reads three string-array resources and returns each one as a new ArrayList copy, so callers may
 * add or remove entries freely. The resource id in each method body fixes which array that method
 * returns, and the Gson argument is not kept.
 */
package com.zenteno.weather;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pogoda.weather.R;

public class StringArrayProvider implements StringListProvider {

   public StringArrayProvider(Gson gson) {
   }

   @Override
   public List<String> getConditionNames(Context context) {
      return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.update_array)));
   }

   @Override
   public List<String> getDayNames(Context context) {
      return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.unit_array)));
   }

   @Override
   public List<String> getMonthNames(Context context) {
      return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.languages)));
   }
}
