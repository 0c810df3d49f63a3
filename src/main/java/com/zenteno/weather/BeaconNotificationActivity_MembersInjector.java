package com.zenteno.weather;

import pl.zenteno.android.mobeacon.BeaconNotificationActivity;

/**
 * Sets the injected members of {@link BeaconNotificationActivity}, one overload a member.
 */
public final class BeaconNotificationActivity_MembersInjector {
    private BeaconNotificationActivity_MembersInjector() {
    }

    public static void injectMembers(BeaconNotificationActivity instance, SavedClicksSender savedClicksSender) {
        instance.savedClicksSender = savedClicksSender;
    }
}
