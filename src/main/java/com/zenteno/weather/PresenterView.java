package com.zenteno.weather;

/**
 * A view that a presenter fills with items of type T.
 */
public interface PresenterView<T> {
}
