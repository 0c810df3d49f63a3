package com.zenteno.weather;

/**
 * Receives the consent SDK's callbacks and the app's analytics calls; each implementer overrides
 * the half it handles.
 */
public interface AnalyticsListener {
    /**
     * Every method has an empty default, so a call an implementer does not override does nothing.
     */
    default void onTrafficAction(String ec1, String ec2, String ec3) {
    }

    default void onStateChanged(int i) {
    }

    default void onRodoAccepted() {
    }

    default void onRodoDismissed() {
    }

    default void onRodoResult(int i) {
    }

    default void sendEvent(String screenName, String category, String action) {
    }

    default void sendPageView() {
    }

    default void startAppState(int startReason) {
    }

    default void stopAppState(int stopReason) {
    }

    default void endPageView() {
    }
}
