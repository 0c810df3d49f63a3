package com.zenteno.weather;

/**
 * A JSON value; a kind that has no string form refuses getAsString.
 */
public abstract class JsonElement {
    /**
     * Subclasses with a string form override this; the exception message names the subclass that
     * refused.
     */
    public String getAsString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }
}
