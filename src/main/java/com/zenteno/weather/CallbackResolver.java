package com.zenteno.weather;

/**
 * Produces the value a callback delivers.
 */
public interface CallbackResolver {
    Object resolve() throws Exception;
}
