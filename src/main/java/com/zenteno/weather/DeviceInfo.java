package com.zenteno.weather;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The device and system an app load is reported from.
 */
public class DeviceInfo {
    public final String language;
    public final String systemName;
    public final String systemVersion;
    public final String model;
    public final String producer;
    public final int screenWidth;
    public final int screenHeight;

    public DeviceInfo(String language, String systemName, String systemVersion, String model, String producer, Context context) {
        this.language = language;
        this.systemName = systemName;
        this.systemVersion = systemVersion;
        this.model = model;
        this.producer = producer;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }
}
