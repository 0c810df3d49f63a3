package com.zenteno.weather;

/**
 * The SmartPush demo's views.
 */
public final class IdResources {
    public static final int spinner_developer = pogoda.weather.R.id.spinner_developer;
    public static final int b_request = pogoda.weather.R.id.b_request;
    public static final int b_notification = pogoda.weather.R.id.b_notification;
    public static final int tv_response = pogoda.weather.R.id.tv_response;
}
