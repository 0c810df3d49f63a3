package com.zenteno.weather;

/**
 * Callback that receives an exception raised while dispatching work.
 */
public interface ErrorCallback {
    void onError(Exception e);
}
