/*
 * Shared static formatting constants, built once when the class loads. They cover Joda date-time
 * patterns, two DecimalFormat number formats, and a read-only map from a three-digit condition
 * code plus a d or n suffix to a drawable resource id. Several lower-case fields are aliases
 * pointing at the same instances as the upper-case ones, so code reading either name gets the
 * identical object. The Joda formatters are immutable and can be shared across threads.
 * DecimalFormat is mutable and unsynchronized, so each instance should be used from one thread at
 * a time.
 */
package com.zenteno.weather;

import com.google.gson.GsonBuilder;
import com.zenteno.weather.network.JodaDateTimeConverter;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import pogoda.weather.R;

public class DateFormats {
   public static final DateTimeFormatter DATE_FORMAT;
   /**
    * Two-digit year and 24-hour clock; the comma and space are printed literally.
    */
   public static final DateTimeFormatter DATE_TIME_COMMA_FORMAT = org.joda.time.format.DateTimeFormat.forPattern("dd.MM.yy, HH:mm");
   public static final DateTimeFormatter DATE_TIME_FORMAT;
   public static final DecimalFormat DECIMAL_FORMAT;
   public static final DateTimeFormatter DAY_DATE_FORMAT;
   public static final DateTimeFormatter DAY_DATE_PARENS_FORMAT;
   public static final DateTimeFormatter DAY_NAME_FORMAT;
   public static final DateTimeFormatter DAY_TIME_FORMAT;
   public static final Map<String, Integer> ICON_MAP;
   public static final DecimalFormat INTEGER_FORMAT;
   public static final Locale POLISH_LOCALE = new Locale("pl", "PL");
   public static final Locale LOCALE = POLISH_LOCALE;
   // The same formats under the names the screens and the widget read.
   public static final DecimalFormat temperatureFormat;
   public static final DecimalFormat speedFormat;
   public static final DecimalFormat windFormat;
   public static final Map<String, Integer> iconMap;
   public static final Map<String, Integer> iconResources;
   public static final DateTimeFormatter parser;
   public static final DateTimeFormatter dayFormat;
   public static final DateTimeFormatter headerFormat;
   public static final DateTimeFormatter timeFormat;
   public static final DateTimeFormatter REQUEST_TIME_FORMAT;
   public static final DateTimeFormatter requestTimeFormat;
   public static final DateTimeFormatter HOUR_MINUTE_FORMAT = org.joda.time.format.DateTimeFormat.forPattern("HH:mm");

   static {
      // Fixed timestamp pattern that is reused as the parser and the request-time format; Joda
      // parsing throws IllegalArgumentException on text that does not match, such as a value
      // missing its seconds field.
      DATE_TIME_FORMAT = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
      DATE_FORMAT = org.joda.time.format.DateTimeFormat.forPattern("dd.MM.yy");
      DAY_DATE_FORMAT = org.joda.time.format.DateTimeFormat.forPattern("EEEE, dd.MM.yy");
      // The closing parenthesis is not a pattern letter, so Joda prints it literally right after
      // the day name.
      DAY_DATE_PARENS_FORMAT = org.joda.time.format.DateTimeFormat.forPattern("EEEE), dd.MM.yy");
      // EEEE prints the full day name; since no locale is set on the formatter, Joda uses the
      // default locale when printing.
      DAY_NAME_FORMAT = org.joda.time.format.DateTimeFormat.forPattern("EEEE");
      DAY_TIME_FORMAT = org.joda.time.format.DateTimeFormat.forPattern("EEEE, HH:mm");
      // "#" drops the fraction using DecimalFormat's default HALF_EVEN rounding: 21.5 gives "22",
      // 22.5 gives "22", and -0.4 gives "-0".
      INTEGER_FORMAT = new DecimalFormat("#");
      // Keeps at most one decimal and drops a trailing zero: 3.0 gives "3", 3.25 gives "3.2" under
      // HALF_EVEN, and 3.26 gives "3.3".
      DECIMAL_FORMAT = new DecimalFormat("#.#");
      // Weather condition code plus d(ay)/n(ight) suffix -> icon drawable
      Map map = new LinkedHashMap();
      // Every code gets both a d key and an n key; a code not listed here, or a key without the
      // suffix, makes get return null.
      map.put("200d", R.drawable.day_storm);
      map.put("200n", R.drawable.night_storm);
      map.put("201d", R.drawable.day_storm);
      map.put("201n", R.drawable.night_storm);
      map.put("202d", R.drawable.day_storm);
      map.put("202n", R.drawable.night_storm);
      map.put("210d", R.drawable.day_storm);
      map.put("210n", R.drawable.night_storm);
      map.put("211d", R.drawable.day_storm);
      map.put("211n", R.drawable.night_storm);
      map.put("212d", R.drawable.day_storm);
      map.put("212n", R.drawable.night_storm);
      map.put("221d", R.drawable.day_storm);
      map.put("221n", R.drawable.night_storm);
      map.put("230d", R.drawable.day_storm);
      map.put("230n", R.drawable.night_storm);
      map.put("231d", R.drawable.day_storm);
      map.put("231n", R.drawable.night_storm);
      map.put("232d", R.drawable.day_storm);
      map.put("232n", R.drawable.night_storm);
      // The 3xx codes, plus 500 and 520 to 531 further down, share the shower icons; 501 to 511
      // use heavy rain instead.
      map.put("300d", R.drawable.day_shower);
      map.put("300n", R.drawable.night_shower);
      map.put("301d", R.drawable.day_shower);
      map.put("301n", R.drawable.night_shower);
      map.put("302d", R.drawable.day_shower);
      map.put("302n", R.drawable.night_shower);
      map.put("310d", R.drawable.day_shower);
      map.put("310n", R.drawable.night_shower);
      map.put("311d", R.drawable.day_shower);
      map.put("311n", R.drawable.night_shower);
      map.put("312d", R.drawable.day_shower);
      map.put("312n", R.drawable.night_shower);
      map.put("313d", R.drawable.day_shower);
      map.put("313n", R.drawable.night_shower);
      map.put("314d", R.drawable.day_shower);
      map.put("314n", R.drawable.night_shower);
      map.put("321d", R.drawable.day_shower);
      map.put("321n", R.drawable.night_shower);
      map.put("500d", R.drawable.day_shower);
      map.put("500n", R.drawable.night_shower);
      map.put("501d", R.drawable.day_heavy_rain);
      map.put("501n", R.drawable.night_heavy_rain);
      map.put("502d", R.drawable.day_heavy_rain);
      map.put("502n", R.drawable.night_heavy_rain);
      map.put("503d", R.drawable.day_heavy_rain);
      map.put("503n", R.drawable.night_heavy_rain);
      map.put("504d", R.drawable.day_heavy_rain);
      map.put("504n", R.drawable.night_heavy_rain);
      map.put("511d", R.drawable.day_heavy_rain);
      map.put("511n", R.drawable.night_heavy_rain);
      map.put("520d", R.drawable.day_shower);
      map.put("520n", R.drawable.night_shower);
      map.put("521d", R.drawable.day_shower);
      map.put("521n", R.drawable.night_shower);
      map.put("522d", R.drawable.day_shower);
      map.put("522n", R.drawable.night_shower);
      map.put("531d", R.drawable.day_shower);
      map.put("531n", R.drawable.night_shower);
      // Snow codes split two ways: 601, 602, 621 and 622 map to snowfall, and the other 6xx codes
      // map to passing snow.
      map.put("600d", R.drawable.day_passing_snow);
      map.put("600n", R.drawable.night_passing_snow);
      map.put("601d", R.drawable.day_snowfall);
      map.put("601n", R.drawable.night_snowfall);
      map.put("602d", R.drawable.day_snowfall);
      map.put("602n", R.drawable.night_snowfall);
      map.put("611d", R.drawable.day_passing_snow);
      map.put("611n", R.drawable.night_passing_snow);
      map.put("612d", R.drawable.day_passing_snow);
      map.put("612n", R.drawable.night_passing_snow);
      map.put("615d", R.drawable.day_passing_snow);
      map.put("615n", R.drawable.night_passing_snow);
      map.put("616d", R.drawable.day_passing_snow);
      map.put("616n", R.drawable.night_passing_snow);
      map.put("620d", R.drawable.day_passing_snow);
      map.put("620n", R.drawable.night_passing_snow);
      map.put("621d", R.drawable.day_snowfall);
      map.put("621n", R.drawable.night_snowfall);
      map.put("622d", R.drawable.day_snowfall);
      map.put("622n", R.drawable.night_snowfall);
      // All 7xx codes share the fog icons.
      map.put("701d", R.drawable.day_fog);
      map.put("701n", R.drawable.night_fog);
      map.put("711d", R.drawable.day_fog);
      map.put("711n", R.drawable.night_fog);
      map.put("721d", R.drawable.day_fog);
      map.put("721n", R.drawable.night_fog);
      map.put("731d", R.drawable.day_fog);
      map.put("731n", R.drawable.night_fog);
      map.put("741d", R.drawable.day_fog);
      map.put("741n", R.drawable.night_fog);
      map.put("751d", R.drawable.day_fog);
      map.put("751n", R.drawable.night_fog);
      map.put("761d", R.drawable.day_fog);
      map.put("761n", R.drawable.night_fog);
      map.put("762d", R.drawable.day_fog);
      map.put("762n", R.drawable.night_fog);
      map.put("771d", R.drawable.day_fog);
      map.put("771n", R.drawable.night_fog);
      map.put("781d", R.drawable.day_fog);
      map.put("781n", R.drawable.night_fog);
      // 800 switches from sun by day to moon by night; 801 to 804 step through scattered, cloudy
      // and overcast, with 803 and 804 both overcast.
      map.put("800d", R.drawable.day_sun);
      map.put("800n", R.drawable.night_moon);
      map.put("801d", R.drawable.day_scattered_clouds);
      map.put("801n", R.drawable.night_scattered_clouds);
      map.put("802d", R.drawable.day_cloudy);
      map.put("802n", R.drawable.night_cloudy);
      map.put("803d", R.drawable.day_overcast);
      map.put("803n", R.drawable.night_overcast);
      map.put("804d", R.drawable.day_overcast);
      map.put("804n", R.drawable.night_overcast);
      // The 9xx block reuses the icons above: 900 to 902 and 958 to 962 use storm, 904 and 951 to
      // 953 use sun or moon, 903, 905, 956 and 957 use overcast, 906 uses snowfall, and 954 and
      // 955 use scattered clouds.
      map.put("900d", R.drawable.day_storm);
      map.put("900n", R.drawable.night_storm);
      map.put("901d", R.drawable.day_storm);
      map.put("901n", R.drawable.night_storm);
      map.put("902d", R.drawable.day_storm);
      map.put("902n", R.drawable.night_storm);
      map.put("903d", R.drawable.day_overcast);
      map.put("903n", R.drawable.night_overcast);
      map.put("904d", R.drawable.day_sun);
      map.put("904n", R.drawable.night_moon);
      map.put("905d", R.drawable.day_overcast);
      map.put("905n", R.drawable.night_overcast);
      map.put("906d", R.drawable.day_snowfall);
      map.put("906n", R.drawable.night_snowfall);
      map.put("951d", R.drawable.day_sun);
      map.put("951n", R.drawable.night_moon);
      map.put("952d", R.drawable.day_sun);
      map.put("952n", R.drawable.night_moon);
      map.put("953d", R.drawable.day_sun);
      map.put("953n", R.drawable.night_moon);
      map.put("954d", R.drawable.day_scattered_clouds);
      map.put("954n", R.drawable.night_scattered_clouds);
      map.put("955d", R.drawable.day_scattered_clouds);
      map.put("955n", R.drawable.night_scattered_clouds);
      map.put("956d", R.drawable.day_overcast);
      map.put("956n", R.drawable.night_overcast);
      map.put("957d", R.drawable.day_overcast);
      map.put("957n", R.drawable.night_overcast);
      map.put("958d", R.drawable.day_storm);
      map.put("958n", R.drawable.night_storm);
      map.put("959d", R.drawable.day_storm);
      map.put("959n", R.drawable.night_storm);
      map.put("960d", R.drawable.day_storm);
      map.put("960n", R.drawable.night_storm);
      map.put("961d", R.drawable.day_storm);
      map.put("961n", R.drawable.night_storm);
      map.put("962d", R.drawable.day_storm);
      map.put("962n", R.drawable.night_storm);
      // LinkedHashMap keeps insertion order for iteration, and the unmodifiable wrapper makes put
      // or remove throw UnsupportedOperationException.
      ICON_MAP = Collections.unmodifiableMap(map);
      // Aliases share one object, so a change such as applyPattern on DECIMAL_FORMAT also changes
      // speedFormat and windFormat.
      temperatureFormat = INTEGER_FORMAT;
      speedFormat = DECIMAL_FORMAT;
      windFormat = DECIMAL_FORMAT;
      iconMap = ICON_MAP;
      iconResources = ICON_MAP;
      // parser, REQUEST_TIME_FORMAT and requestTimeFormat are all the same yyyy-MM-dd HH:mm:ss
      // formatter.
      parser = DATE_TIME_FORMAT;
      dayFormat = DAY_NAME_FORMAT;
      headerFormat = DATE_FORMAT;
      timeFormat = HOUR_MINUTE_FORMAT;
      REQUEST_TIME_FORMAT = DATE_TIME_FORMAT;
      requestTimeFormat = DATE_TIME_FORMAT;
      final GsonBuilder gsonBuilder = new GsonBuilder();
      gsonBuilder.registerTypeAdapter(DateTime.class, new JodaDateTimeConverter());
      gsonBuilder.create();
   }
}
