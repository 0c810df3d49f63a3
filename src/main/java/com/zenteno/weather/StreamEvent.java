package com.zenteno.weather;

import pl.obsalix.iwamobilesdk.traffic.StreamAction;
import pl.obsalix.iwamobilesdk.traffic.StreamType;

/**
 * An action on a played stream, with the wire names of its kind and action.
 */
public class StreamEvent {
    public final String content;
    public final String action;
    public final int streamId;
    public final int length;
    public final String streamTitle;
    public final String screen;
    public final String attachmentId;
    public final StreamPosition position;

    public StreamEvent(StreamType content, StreamAction action, int streamId, int length, String streamTitle,
                       String screen, String attachmentId, StreamPosition position) {
        // The kind and action are kept as their wire names, so a null content or action throws
        // here.
        this.content = content.getType();
        this.action = action.getAction();
        this.streamId = streamId;
        this.length = length;
        this.streamTitle = streamTitle;
        this.screen = screen;
        this.attachmentId = attachmentId;
        this.position = position;
    }
}
