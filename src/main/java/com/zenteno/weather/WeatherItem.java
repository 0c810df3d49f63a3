package com.zenteno.weather;

/**
 * An item shown in a weather list.
 */
public interface WeatherItem {
}
