/*
 * Declares one no-argument cancel operation for implementing types to provide.
 */
package com.zenteno.weather;

public interface Cancelable {
    void cancel();
}
