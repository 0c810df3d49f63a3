package com.zenteno.weather;

import pl.obsalix.iwamobilesdk.IWA;

/**
 * The IWA demo's event: category, action and label.
 */
public class CategoryEvent implements Runnable {
    private final String[] values;

    public CategoryEvent(String... values) {
        this.values = values;
    }

    @Override
    public void run() {
        IWA.INSTANCE.onEvent(values);
    }
}
