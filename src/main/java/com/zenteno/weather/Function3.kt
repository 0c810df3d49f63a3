package com.zenteno.weather

/**
 * A function that takes 3 arguments.
 */
public interface Function3<in P1, in P2, in P3, out R> : Function<R>
