/*
 * Stand-in for Google Mobile Ads (an ad service that can't be had here): the listener of an ad's
 * loading. See README, "Stand-ins".
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
