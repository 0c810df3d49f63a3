/*
 * Joins SuspendableDual and SuspendFunction0 for types P, S and T, adding no members.
 */
package com.zenteno.weather

@Suppress("unused")
public interface SuspendFunction3<P, S, T> : SuspendableDual<P, S, T>, SuspendFunction0<T>
