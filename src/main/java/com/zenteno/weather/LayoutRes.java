package com.zenteno.weather;

/**
 * The about-us demo's layout.
 */
public final class LayoutRes {
    public static final int main = pogoda.weather.R.layout.about_us_main;
}
