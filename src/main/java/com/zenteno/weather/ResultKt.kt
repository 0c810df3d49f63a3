@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zenteno.weather

/**
 * Creates a [Result.Failure] holding [exception].
 */
public fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)

/**
 * Throws the held exception if this is a [Result.Failure].
 */
public fun Any?.throwOnFailure() {
    // Returns normally for every other value, null included.
    if (this is Result.Failure) throw exception
}
