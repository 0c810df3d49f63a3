package com.zenteno.weather;

import pl.obsalix.iwamobilesdk.IWA;

/**
 * The IWA demo's end of a page view with its horizontal and vertical scroll and load time.
 */
public class ScrollEvent implements Runnable {
    private final float[] values;

    public ScrollEvent(float... values) {
        this.values = values;
    }

    @Override
    public void run() {
        // Needs three values, in order: horizontal scroll, vertical scroll, load time.
        IWA.INSTANCE.onEndPageView(values[0], values[1], values[2], false);
    }
}
