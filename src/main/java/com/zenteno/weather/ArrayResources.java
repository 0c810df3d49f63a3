package com.zenteno.weather;

/**
 * The SmartPush demo's developer ids.
 */
public final class ArrayResources {
    public static final int developer_ids = pogoda.weather.R.array.developer_ids;
}
