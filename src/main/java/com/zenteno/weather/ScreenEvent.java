package com.zenteno.weather;

import pl.obsalix.iwamobilesdk.IWA;

/**
 * The IWA demo's page view: name, title, referrer and origin, optionally ignoring the scroll.
 */
public class ScreenEvent implements Runnable {
    private final boolean ignoreScroll;
    private final String[] values;

    public ScreenEvent(boolean ignoreScroll, String... values) {
        this.ignoreScroll = ignoreScroll;
        this.values = values;
    }

    @Override
    public void run() {
        // values needs at least four entries, in the order name, title, referrer, origin.
        IWA.INSTANCE.onPageView(values[0], values[1], values[2], values[3], null, (Integer) null, ignoreScroll);
    }
}
