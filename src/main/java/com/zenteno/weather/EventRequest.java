package com.zenteno.weather;

import pl.obsalix.iwamobilesdk.traffic.dataType.Type;

/**
 * One message to the collector: its kind, when it was made, and its data.
 */
public class EventRequest {
    public final Type type;
    public final long timestamp = System.currentTimeMillis();
    public final Object data;

    private EventRequest(Type type, Object data) {
        this.type = type;
        this.data = data;
    }

    public EventRequest(AppInfoPayload load) {
        this(Type.LOAD, load);
    }

    public EventRequest(PageViewEvent pageView) {
        this(Type.PAGE_VIEW, pageView);
    }

    public EventRequest(PageEndEvent pageEnd) {
        this(Type.END_PAGE_VIEW, pageEnd);
    }

    public EventRequest(CustomEvent event) {
        this(Type.EVENT, event);
    }

    public EventRequest(StreamEvent stream) {
        this(Type.STREAM, stream);
    }

    public EventRequest(SessionState state) {
        this(Type.ALIVE, state);
    }
}
