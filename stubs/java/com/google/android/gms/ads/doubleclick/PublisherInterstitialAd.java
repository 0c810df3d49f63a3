/*
 * Stand-in for Google Mobile Ads (an ad service that can't be had here): a full-screen ad that
 * never loads, so it is never shown. See README, "Stand-ins".
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

public final class PublisherInterstitialAd {
    private String adUnitId;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(PublisherAdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // The real ad ignores show while unloaded; this one throws.
        throw new IllegalStateException("The ad " + adUnitId + " is not loaded");
    }
}
