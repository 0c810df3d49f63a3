package com.zenteno.weather;

/**
 * Layouts under the names the SDK demos read.
 */
public final class LayoutIds {
    public static final int activity_main = R.layout.iwa_activity_main;
}
