package com.zenteno.weather;

/**
 * Each field is filled from the JSON key in its annotation. Boxed types can hold null.
 */
public class WeatherMain {
   @JsonField(
      "humidity"
   )
   public Integer humidity;
   @JsonField(
      "pressure"
   )
   public Double pressure;
   @JsonField(
      "temp"
   )
   public Double temp;
   @JsonField(
      "temp_max"
   )
   public Double tempMax;
   @JsonField(
      "temp_min"
   )
   public Double tempMin;
}
