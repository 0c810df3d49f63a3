package com.zenteno.weather;

/**
 * The end of a page view: how long it lasted and how far it was scrolled.
 */
public class PageEndEvent {
    public final long duration;
    public final float horizontalScroll;
    public final float verticalScroll;
    public final float loadTime;
    public final boolean hitBottom;

    /**
     * Values are stored as given; nothing here is checked or clamped.
     */
    public PageEndEvent(long duration, float horizontalScroll, float verticalScroll, float loadTime, boolean hitBottom) {
        this.duration = duration;
        this.horizontalScroll = horizontalScroll;
        this.verticalScroll = verticalScroll;
        this.loadTime = loadTime;
        this.hitBottom = hitBottom;
    }
}
