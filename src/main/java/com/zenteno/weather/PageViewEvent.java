package com.zenteno.weather;

import pl.obsalix.iwamobilesdk.traffic.ObjectType;

/**
 * A screen the user sees.
 */
public class PageViewEvent {
    public final long startTimestamp;
    public final String pageName;
    public final String pageTitle;
    public final String referrer;
    public final String origin;
    public final ObjectType objectType;
    /**
     * Boxed, so a missing index, longitude or latitude is null, not zero.
     */
    public final Integer objectIndex;
    public final boolean ignoreScroll;
    public final Double longitude;
    public final Double latitude;
    public final boolean pageView;

    /**
     * Longitude comes before latitude in this constructor; swapped arguments still compile.
     */
    public PageViewEvent(long startTimestamp, String pageName, String pageTitle, String referrer, String origin,
                         ObjectType objectType, Integer objectIndex, boolean ignoreScroll, Double longitude,
                         Double latitude, boolean pageView) {
        this.startTimestamp = startTimestamp;
        this.pageName = pageName;
        this.pageTitle = pageTitle;
        this.referrer = referrer;
        this.origin = origin;
        this.objectType = objectType;
        this.objectIndex = objectIndex;
        this.ignoreScroll = ignoreScroll;
        this.longitude = longitude;
        this.latitude = latitude;
        this.pageView = pageView;
    }
}
