package com.zenteno.weather;

/**
 * Argument checks of the copied library code.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Throws with no message, so only the stack trace shows which check failed.
     */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
