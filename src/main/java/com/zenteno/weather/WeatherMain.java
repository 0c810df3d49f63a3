/*
 * Gson-mapped holder for five numeric readings from a JSON object; the boxed fields stay null when
 * a key is missing.
 */
package com.zenteno.weather;

import com.google.gson.annotations.SerializedName;

public class WeatherMain {
   @SerializedName(
      "humidity"
   )
   public Integer humidity;
   @SerializedName(
      "pressure"
   )
   public Double pressure;
   @SerializedName(
      "temp"
   )
   public Double temp;
   @SerializedName(
      "temp_max"
   )
   public Double tempMax;
   @SerializedName(
      "temp_min"
   )
   public Double tempMin;
}
