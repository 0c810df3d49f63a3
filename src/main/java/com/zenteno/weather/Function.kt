package com.zenteno.weather

/**
 * Base type of the function interfaces, [R] being the result type.
 */
public interface Function<out R>
