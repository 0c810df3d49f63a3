/*
 * Joins SuspendableTransform and SuspendFunction0 for types P and T, adding no members.
 */
package com.zenteno.weather

@Suppress("unused")
public interface SuspendFunction2<P, T> : SuspendableTransform<P, T>, SuspendFunction0<T>
