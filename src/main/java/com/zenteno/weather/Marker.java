package com.zenteno.weather;

/**
 * An empty interface with no methods; implementing it only tags a type.
 */
public interface Marker {
}
