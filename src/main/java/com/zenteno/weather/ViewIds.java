package com.zenteno.weather;

/**
 * View ids under the names the SDK demos read.
 */
public final class ViewIds {
    public static final int start = R.id.start;
}
