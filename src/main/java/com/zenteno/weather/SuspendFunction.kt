/*
 * Combines SuspendableAction and Function into one interface with no members of its own.
 */
package com.zenteno.weather

@Suppress("unused")
public interface SuspendFunction<T> : SuspendableAction<T>, Function<T>
