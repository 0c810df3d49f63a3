package com.zenteno.weather

/**
 * The bases of the suspend-function interfaces; like them, they only name types.
 */
public interface SuspendableAction<T>

/**
 * Holds no members; only the type parameter is used.
 */
public interface ContinuationBase<R>

public interface SuspendableTransform<P, T>

public interface SuspendableDual<P, S, T>

public interface SuspendableSink<T>
