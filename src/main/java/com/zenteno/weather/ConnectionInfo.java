package com.zenteno.weather;

/**
 * The HTTP client the events are sent with.
 */
public class ConnectionInfo {
    public final String userAgent = System.getProperty("http.agent");
}
