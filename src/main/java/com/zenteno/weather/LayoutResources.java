package com.zenteno.weather;

/**
 * The SmartPush demo's layout.
 */
public final class LayoutResources {
    public static final int main = pogoda.weather.R.layout.smartpush_main;
}
