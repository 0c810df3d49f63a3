package pl.zenteno.android.smartpush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenteno.weather.Injector;
import com.zenteno.weather.NotificationPayload;
import com.zenteno.weather.ShortcutNotifier;
import com.zenteno.weather.SmartNotification;
import com.zenteno.weather.SmartPushHelper;
import com.zenteno.weather.SmartPushLogger;

import java.io.IOException;

/**
 * Fetches the push the server holds for the developer id, keeps the server's timing values that
 * SmartPush.shouldSendPush reads, and shows the push by its category.
 */
public class SmartJobService extends IntentService {

    public static final String LOG_TAG = SmartPushLogger.tag(SmartJobService.class.getSimpleName());

    public SmartPushHelper smartPushHelper;
    public Gson gson;
    public SharedPreferences prefs;

    /**
     * The name is given to the worker thread.
     */
    public SmartJobService() {
        super("SmartJobService");
    }

    /**
     * startService hands the intent to IntentService's one worker thread, which handles intents
     * one at a time.
     */
    public static void enqueue(Context context, Intent work) {
        context.startService(work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fields are injected after super.onCreate and before any onHandleIntent call.
        Injector.get(this).inject(this);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A missing extra gives a null developer id, which is passed on as is.
        String developerId = intent.getStringExtra("developerId");
        try {
            NotificationPayload push = smartPushHelper.fetchPush(developerId);
            if (push == null) {
                SmartPushLogger.debug(LOG_TAG, "no push for developerId = " + developerId);
                return;
            }
            // Reached only when a push came, so a reply with no push leaves the stored time
            // unchanged; a push without timing keeps the stored interval.
            SharedPreferences.Editor editor = prefs.edit().putLong("last_time_notification", System.currentTimeMillis());
            if (push.getTimeBetweenNotification() != null) {
                editor.putLong("time_between_notification", push.getTimeBetweenNotification());
            }
            editor.apply();
            show(this, push);
        } catch (IOException e) {
            SmartPushLogger.error(LOG_TAG, "push not fetched: " + e);
        }
    }

    /**
     * Categories 1, 4 and 6 show a notification, 2 a shortcut, 3, 5 and 7 both.
     */
    public static void show(Context context, NotificationPayload push) {
        // A null category becomes 0, which matches no branch, so nothing is shown.
        int category = push.getCategory() == null ? 0 : push.getCategory();
        SmartPushLogger.debug(LOG_TAG, "showing push of category " + category + ": " + push);
        // Example: category 5 shows both, 2 only the shortcut, 8 nothing.
        if (category == 1 || category == 3 || category == 4 || category == 5 || category == 6 || category == 7) {
            SmartNotification.show(context, push);
        }
        if (category == 2 || category == 3 || category == 5 || category == 7) {
            ShortcutNotifier.show(context, push);
        }
    }
}
