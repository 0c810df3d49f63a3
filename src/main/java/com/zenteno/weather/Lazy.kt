/*
 * Declares a holder that exposes a single read-only value of type T.
 */
package com.zenteno.weather

public interface Lazy<out T> {
    val value: T
}
