/*
 * Joins SuspendableSink and SuspendFunction0 for type T, adding no members.
 */
package com.zenteno.weather

@Suppress("unused")
public interface SuspendFunctionBase<T> : SuspendableSink<T>, SuspendFunction0<T>
