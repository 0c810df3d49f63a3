package com.zenteno.weather;

/**
 * Receives the value a callback resolved.
 */
public interface CallbackHandler {
    void handle(Object value);
}
