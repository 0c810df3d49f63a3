package com.zenteno.weather;

/**
 * What the consent view tells its hosting activity: the page is done, the screen was left, or the
 * page failed to load.
 */
public interface RodoListener {
    /**
     * The user left the screen.
     */
    void onCancelled();

    /**
     * The page failed to load.
     */
    void showErrorDialog();

    /**
     * The page is done.
     */
    void onDone();
}
