package com.zenteno.weather;

/**
 * The about-us demo's views.
 */
public final class IdRes {
    public static final int about_us_fragment_container = pogoda.weather.R.id.about_us_fragment_container;
}
