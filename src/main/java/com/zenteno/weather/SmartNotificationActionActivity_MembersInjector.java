package com.zenteno.weather;

import pl.zenteno.android.smartpush.SmartNotificationActionActivity;

/**
 * Sets the injected members of {@link SmartNotificationActionActivity}, one overload a member.
 */
public final class SmartNotificationActionActivity_MembersInjector {
    private SmartNotificationActionActivity_MembersInjector() {
    }

    /**
     * Sets the field directly, so it must be public on the activity.
     */
    public static void injectMembers(SmartNotificationActionActivity instance, SmartPushHelper clickSender) {
        instance.clickSender = clickSender;
    }
}
