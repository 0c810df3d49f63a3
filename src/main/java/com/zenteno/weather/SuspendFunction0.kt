/*
 * Adds no members to ContinuationBase; SuspendFunction2, SuspendFunction3 and SuspendFunctionBase
 * extend it.
 */
package com.zenteno.weather

@Suppress("unused")
public interface SuspendFunction0<R> : ContinuationBase<R>
