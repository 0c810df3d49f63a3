package com.zenteno.weather;

/**
 * A presenter's hold on its view.
 */
public interface MvpView<V> {
    /**
     * Implementations keep the view until detachView is called.
     */
    void attachView(V view);

    void detachView();
}
