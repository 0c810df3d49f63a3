package com.zenteno.weather;

/**
 * A kit the app is built from.
 */
public interface Kit {
}
