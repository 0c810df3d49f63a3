/*
 * Stand-in for Google Mobile Ads (an ad service that can't be had here): an ad request with its
 * test devices and custom targeting. See README, "Stand-ins".
 */
package com.google.android.gms.ads.doubleclick;

import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {
    /** No ad was found for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public final Map<String, String> customTargeting;

    private PublisherAdRequest(Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    public static final class Builder {
        private final Map<String, String> customTargeting = new HashMap<>();

        /**
         * The device id is dropped here; the real builder keeps it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(customTargeting);
        }
    }
}
