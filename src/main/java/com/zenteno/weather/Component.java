package com.zenteno.weather;

/**
 * A dependency graph a factory creates.
 */
public interface Component {
}
