package com.zenteno.weather;

/**
 * Where in the stream an action happened, in seconds; null when it has no position.
 */
public class StreamPosition {
    /**
     * Boxed so it can be null when the action has no position.
     */
    public final Integer position;

    public StreamPosition(Integer position) {
        this.position = position;
    }
}
