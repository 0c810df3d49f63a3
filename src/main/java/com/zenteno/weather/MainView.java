package com.zenteno.weather;

/**
 * The main screen, as its presenter holds it.
 */
public interface MainView {
}
