/*
 * Adds a type parameter T to Marker without adding any members.
 */
package com.zenteno.weather

@Suppress("unused", "UNUSED_PARAMETER")
public interface TypedMarker<T> : Marker
