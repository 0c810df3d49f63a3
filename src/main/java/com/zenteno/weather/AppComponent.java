package com.zenteno.weather;

import pl.zenteno.android.main.MainActivity;
import pl.zenteno.android.mobeacon.ActivityMobeacon;
import pl.zenteno.android.mobeacon.ApplicationMobeacon;
import pl.zenteno.android.mobeacon.BeaconNotificationActivity;
import pl.zenteno.android.smartpush.SmartJobService;
import pl.zenteno.android.smartpush.SmartNotificationActionActivity;
import pl.zenteno.android.smartpush.SmartPush;

/**
 * The SDKs' dependency graph: it sets the members each of these needs.
 */
public interface AppComponent {
    void inject(ApplicationMobeacon application);

    void inject(ActivityMobeacon activity);

    void inject(BeaconNotificationActivity activity);

    void inject(MainActivity activity);

    void inject(SmartJobService service);

    void inject(SmartNotificationActionActivity activity);

    void inject(SmartPush smartPush);
}
