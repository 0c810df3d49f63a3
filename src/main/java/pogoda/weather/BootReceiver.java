package pogoda.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.zenteno.android.smartpush.SmartPush;

/**
 * SmartPush's repeating alarm, which SmartPush finds by this name: each alarm, and each boot,
 * configures SmartPush again with the app's developer id.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is passed, not the receiver's restricted context.
        SmartPush.getInstance(context.getApplicationContext()).configure(context.getString(R.string.smart_dev_id));
    }
}
