package com.zenteno.weather;

import pl.obsalix.iwamobilesdk.IWA;

/**
 * Whether the app is in use: each start and stop is reported to the collector with its reason and,
 * for a stop, how long the app was in use.
 */
public class SessionState {
    public boolean active;
    public int reason;
    public long startedAt;
    public long duration;

    /**
     * Synchronized so start and stop never mix their fields in one event.
     */
    public synchronized void start(int startReason) {
        active = true;
        reason = startReason;
        startedAt = System.currentTimeMillis();
        duration = 0;
        IWA.INSTANCE.connManager.send(new EventRequest(this));
    }

    public synchronized void stop(int stopReason) {
        active = false;
        reason = stopReason;
        // Whole seconds, 0 if never started; for example 90,500 ms gives 90.
        duration = startedAt == 0 ? 0 : (System.currentTimeMillis() - startedAt) / 1000;
        IWA.INSTANCE.connManager.send(new EventRequest(this));
    }
}
