/*
 * Declares an empty interface with no members and no supertypes.
 */
package com.zenteno.weather

@Suppress("unused")
public interface SuspendMarker
