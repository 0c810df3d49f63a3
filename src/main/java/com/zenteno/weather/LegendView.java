package com.zenteno.weather;

/**
 * The icon legend screen.
 */
public interface LegendView {
    /**
     * Called only while the presenter is attached to this view.
     */
    void close();
}
