package com.zenteno.weather;

/**
 * The SmartPush SDK's own drawables.
 */
public final class DrawableRes {
    public static final int close_button = pogoda.weather.R.drawable.smartpush_close_button;
    public static final int prev_button = pogoda.weather.R.drawable.smartpush_prev_button;
    public static final int next_button = pogoda.weather.R.drawable.smartpush_next_button;
}
