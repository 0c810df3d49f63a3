package com.zenteno.weather;

import pl.obsalix.iwamobilesdk.IWA;
import pl.obsalix.iwamobilesdk.traffic.StreamAction;
import pl.obsalix.iwamobilesdk.traffic.StreamType;

/**
 * The IWA demo's stream action.
 */
public class StreamTrackEvent implements Runnable {
    private final StreamType type;
    private final StreamAction action;
    private final int streamId;
    private final int length;
    private final String title;
    private final String screen;
    private final String attachmentId;
    /**
     * Boxed: a null position is passed on to IWA as null.
     */
    private final Integer position;

    public StreamTrackEvent(StreamType type, StreamAction action, int streamId, int length, String title,
                            String screen, String attachmentId, Integer position) {
        this.type = type;
        this.action = action;
        this.streamId = streamId;
        this.length = length;
        this.title = title;
        this.screen = screen;
        this.attachmentId = attachmentId;
        this.position = position;
    }

    @Override
    public void run() {
        // Each run makes one more onStream call, so running the same event twice reports the
        // action twice.
        IWA.INSTANCE.onStream(type, action, streamId, length, title, screen, attachmentId, position);
    }
}
