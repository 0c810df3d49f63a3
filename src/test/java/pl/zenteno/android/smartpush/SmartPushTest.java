package pl.zenteno.android.smartpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import com.zenteno.weather.NotificationPayload;
import com.zenteno.weather.ShortcutNotifier;
import com.zenteno.weather.SmartNotification;
import com.zenteno.weather.SmartPushHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pl.zenteno.android.InAppWebView;
import pl.zenteno.android.main.MainActivity;
import pogoda.weather.BootReceiver;
import pogoda.weather.R;
import pogoda.weather.Stubs;

@RunWith(RobolectricTestRunner.class)
public class SmartPushTest {

    private static final String SERVER = "http://127.0.0.1:8092";
    private static final long HOUR = 3600_000L;

    private Application app;
    private SharedPreferences prefs;
    private SmartPush smartPush;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        Stubs.call("DELETE", SERVER + "/clicks");
        // Turns the outage off in case an earlier test left the server refusing.
        Stubs.call("POST", SERVER + "/outage?on=false");
        app = RuntimeEnvironment.getApplication();
        // The singleton would keep its prefs and state across tests, so it is rebuilt and its
        // prefs cleared.
        SmartPush.instance = null;
        smartPush = SmartPush.getInstance(app);
        prefs = smartPush.prefs;
        prefs.edit().clear().commit();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private boolean alarmSet() {
        // FLAG_NO_CREATE only looks up an existing PendingIntent, so this checks for the alarm
        // without creating one.
        return PendingIntent.getBroadcast(app, 0, new Intent(app, BootReceiver.class), PendingIntent.FLAG_NO_CREATE) != null;
    }

    @Test
    public void sendRules() {
        // With no first alarm time stored, the call only schedules the alarm with a 48 h interval
        // and refuses to send.
        assertFalse("the first run only sets the alarm", smartPush.shouldSendPush());
        assertTrue(alarmSet());
        assertEquals(48 * HOUR, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().interval);

        long now = System.currentTimeMillis();
        // A try 1 s ago falls inside the 5 s debounce. The refused call still stamps a fresh try
        // time.
        prefs.edit().putLong("last_push_try", now - 1000).commit();
        assertFalse("5 s debounce", smartPush.shouldSendPush());
        assertTrue(prefs.getLong("last_push_try", 0) >= now);

        // Each step sets the last try 10 s back, because every call stamps it and the next call
        // would otherwise hit the debounce.
        prefs.edit().putLong("last_push_try", now - 10_000).putLong("first_alarm_set_time", now - HOUR).commit();
        assertFalse("48 h wait", smartPush.shouldSendPush());
        // After 49 h the 48 h wait is over: the first alarm time becomes -1 and the alarm switches
        // to the gap between notifications, which is 1 h when none is stored.
        prefs.edit().putLong("last_push_try", now - 10_000).putLong("first_alarm_set_time", now - 49 * HOUR).commit();
        assertTrue(smartPush.shouldSendPush());
        assertEquals(-1, prefs.getLong("first_alarm_set_time", 0));
        assertEquals("after 48 h the alarm repeats at the notification gap", HOUR,
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().interval);

        // A 2 h gap with the last notification 1 h ago refuses; at 3 h ago it sends.
        prefs.edit().putLong("last_push_try", now - 10_000).putLong("time_between_notification", 2 * HOUR)
                .putLong("last_time_notification", now - HOUR).commit();
        assertFalse("gap since the last notification", smartPush.shouldSendPush());
        prefs.edit().putLong("last_push_try", now - 10_000).putLong("last_time_notification", now - 3 * HOUR).commit();
        assertTrue(smartPush.shouldSendPush());

        // With timing allowing a send, having no network still refuses.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        prefs.edit().putLong("last_push_try", now - 10_000).commit();
        assertFalse("no network", smartPush.shouldSendPush());
    }

    @Test
    public void configureFetchesStoresTimingsAndShowsThePush() throws Exception {
        // The last try 72 h ago and a first alarm time of -1 put both waits behind.
        prefs.edit().putLong("last_push_try", System.currentTimeMillis() - 72 * HOUR).putLong("first_alarm_set_time", -1).commit();
        smartPush.configure("1");
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals("1", work.getStringExtra("developerId"));
        // Robolectric only records the started service, so the test runs its command itself.
        Robolectric.buildService(SmartJobService.class, work).create().startCommand(0, 1);
        assertTrue(Stubs.await(() -> !notifications().isEmpty()));
        Notification notification = notifications().get(0);
        assertEquals("Pogoda 16 dni", notification.extras.getString(Notification.EXTRA_TITLE));
        // The server's answer stores a 24 h gap and stamps the notification time.
        assertEquals(24 * HOUR, prefs.getLong("time_between_notification", 0));
        assertTrue(prefs.getLong("last_time_notification", -1) > 0);
        assertNotNull(notification.getLargeIcon());

        // The alarm fires right after a notification, so the 24 h gap refuses and no service is
        // started.
        new BootReceiver().onReceive(app, new Intent());
        assertFalse("the alarm finds the gap not yet over", shadowOf(app).getNextStartedService() != null);
    }

    @Test
    public void rodoStatusIsStoredAsGivenAndZeroWhenEmpty() {
        // An empty status is stored as "0"; null is not accepted and throws.
        smartPush.setRodoStatus("");
        assertEquals("0", prefs.getString("pl.zenteno.android.mobiempush.rodo", null));
        smartPush.setRodoStatus("user-id");
        assertEquals("user-id", prefs.getString("pl.zenteno.android.mobiempush.rodo", null));
        assertThrows(NullPointerException.class, () -> smartPush.setRodoStatus(null));
    }

    /**
     * Category and campaign id are the same number, and the notifications are looked up under it.
     */
    private static NotificationPayload push(int category) {
        NotificationPayload payload = new NotificationPayload();
        payload.setCategory(category);
        payload.setTitle("T" + category);
        payload.setCampaignId(category);
        return payload;
    }

    @Test
    public void notificationsByStyleWithButtons() throws Exception {
        NotificationPayload text = push(1);
        text.setMessage("plain");
        NotificationPayload bigText = push(4);
        bigText.setMessage("long text");
        NotificationPayload picture = push(6);
        picture.setMessage(SERVER + "/image.png");
        picture.setFirstActionName("SMS");
        picture.setFirstActionType(2);
        // "#%#" splits the action data into number and SMS text: "555#%#hello" gives smsto:555 and
        // the body "hello".
        picture.setFirstActionData("555#%#hello");
        picture.setSecondActionName("Call");
        picture.setSecondActionType(3);
        picture.setSecondActionData("500");
        NotificationPayload noPicture = push(7);
        for (NotificationPayload payload : new NotificationPayload[] {text, bigText, picture, noPicture}) {
            SmartNotification.show(app, payload);
        }
        // Only three of the four are posted: category 7 has no picture URL and is dropped. The
        // picture comes from the server, hence the wait.
        assertTrue(Stubs.await(() -> notifications().size() == 3));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("plain", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("long text", shadowOf(manager).getNotification(4).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Notification big = shadowOf(manager).getNotification(6);
        assertTrue(big.extras.containsKey(Notification.EXTRA_PICTURE));
        assertEquals(2, big.actions.length);
        Intent sms = shadowOf(big.actions[0].actionIntent).getSavedIntent();
        assertEquals("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_SMS", sms.getAction());
        assertEquals("smsto:555", sms.getStringExtra("notification_smsto"));
        assertEquals("hello", sms.getStringExtra("sms_body"));
        assertEquals("B1", sms.getStringExtra("big_picture_button"));
        assertNull("a big picture without its picture is not shown", shadowOf(manager).getNotification(7));
    }

    @Test
    public void actionIntentsFollowTheActionType() {
        NotificationPayload payload = push(0);
        payload.setClickUrl("http://x/");
        payload.setPackageName("market://details?id=a");
        payload.setSmsNumber("555");
        payload.setPhoneNumber("600");
        SmartNotification notification = new SmartNotification(app, payload);
        String[] actions = {"WEB", "MARKET", "SMS", "CLICK2CALL"};
        String[] keys = {"notification_web_url", "notification_market_name", "notification_smsto", "notification_call_number"};
        String[] values = {"http://x/", "market://details?id=a", "smsto:555", "tel:600"};
        // Types 0 to 3 map to WEB, MARKET, SMS and CLICK2CALL. SMS numbers get "smsto:" and phone
        // numbers "tel:"; type 4 gives no intent.
        for (int type = 0; type < 4; type++) {
            Intent intent = shadowOf(notification.createPushActionIntent(type, payload)).getSavedIntent();
            assertEquals("pl.zenteno.android.mobiempush.ACTION_NOTIFICATION_" + actions[type], intent.getAction());
            assertEquals(values[type], intent.getStringExtra(keys[type]));
        }
        assertNull(notification.createPushActionIntent(4, payload));
        // Without a "#%#" part there is no SMS text, so no intent is made.
        assertNull("an SMS action needs number and text", notification.createActionIntent(2, "555", "B1"));
        assertEquals("tel:700", shadowOf(notification.createActionIntent(3, "700", "B2")).getSavedIntent().getStringExtra("notification_call_number"));

        PendingIntent body = notification.createPushActionIntent(0, payload);
        // A PendingIntent matching an existing one can update its extras. The body's URL must
        // survive a button created right after it.
        notification.createActionIntent(0, "http://button/", "B1");
        assertEquals("a button made in the same millisecond keeps off the body's extras", "http://x/",
                shadowOf(body).getSavedIntent().getStringExtra("notification_web_url"));
    }

    @Test
    public void shortcutOpensTheActionActivity() {
        NotificationPayload payload = push(2);
        payload.setShortcutName("Radar");
        payload.setShortcutType(2);
        payload.setSmsNumber("555");
        payload.setSmsBody("STOP");
        // Shortcut type 2 is SMS. The pinned shortcut opens the action activity with the number as
        // "smsto:".
        ShortcutNotifier.show(app, payload);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals("Radar", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
        Intent intent = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals("pl.zenteno.android.mobiempush.ACTION_SHORTCUT_SMS", intent.getAction());
        assertEquals(SmartNotificationActionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("smsto:555", intent.getStringExtra("shortcut_smsto"));
    }

    private Intent runAction(String action, Intent intent) {
        // campaign_id 7 must appear in every tracked click line as ";7;". A null return means no
        // activity was started.
        intent.setClass(app, SmartNotificationActionActivity.class).setAction("pl.zenteno.android.mobiempush." + action).putExtra("campaign_id", 7);
        SmartNotificationActionActivity activity = Robolectric.buildActivity(SmartNotificationActionActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachActionTracksTheClickAndOpensItsTarget() throws Exception {
        assertEquals(InAppWebView.class.getName(), runAction("ACTION_NOTIFICATION_WEB", new Intent().putExtra("notification_web_url", "http://a/")).getComponent().getClassName());
        assertEquals("http://b/", runAction("ACTION_NOTIFICATION_WEB", new Intent().putExtra("notification_web_url", "http://b/").putExtra("browser_type", 2)).getDataString());
        assertEquals("market://m", runAction("ACTION_NOTIFICATION_MARKET", new Intent().putExtra("notification_market_name", "market://m")).getDataString());
        Intent sms = runAction("ACTION_NOTIFICATION_SMS", new Intent().putExtra("notification_smsto", "smsto:1").putExtra("sms_body", "b").putExtra("big_picture_button", "B1"));
        assertEquals("b", sms.getStringExtra("sms_body"));
        assertEquals("tel:2", runAction("ACTION_NOTIFICATION_CLICK2CALL", new Intent().putExtra("notification_call_number", "tel:2")).getDataString());
        Intent inApp = runAction("ACTION_SHORTCUT_WEB", new Intent().putExtra("shortcut_web_url", "http://c/").putExtra("browser_type", 1));
        assertFalse(inApp.getBooleanExtra("inapp_like_browser_view", true));
        assertEquals("market://n", runAction("ACTION_SHORTCUT_MARKET", new Intent().putExtra("shortcut_market_name", "market://n")).getDataString());
        assertEquals("smsto:3", runAction("ACTION_SHORTCUT_SMS", new Intent().putExtra("shortcut_smsto", "smsto:3")).getDataString());
        assertEquals("tel:4", runAction("ACTION_SHORTCUT_CLICK2CALL", new Intent().putExtra("shortcut_call_number", "tel:4")).getDataString());
        // Ten actions run but nine clicks are expected: the unknown action is dropped without
        // tracking.
        assertNull("an unknown action is dropped", runAction("OTHER", new Intent()));

        assertTrue(Stubs.await(() -> {
            try {
                return Stubs.list(SERVER + "/clicks").size() == 9;
            } catch (Exception e) {
                return false;
            }
        }));
        String clicks = Stubs.list(SERVER + "/clicks").toString();
        assertTrue(clicks.contains(";7;"));
        // Each click line ends with "#$#"; the button marker B1 and the markers S and N must each
        // be found before it.
        assertTrue(clicks.contains(";B1#$#") && clicks.contains(";S#$#") && clicks.contains(";N#$#"));
    }

    @Test
    public void aTargetThatNoAppOpensStillEndsTheAction() {
        // With activity checking on, starting an intent that nothing resolves fails. The action
        // must still finish, starting nothing.
        shadowOf(app).checkActivities(true);
        assertNull(runAction("ACTION_NOTIFICATION_MARKET", new Intent().putExtra("notification_market_name", "market://m")));
        assertNull("no link", runAction("ACTION_NOTIFICATION_MARKET", new Intent()));
        assertNull(runAction("ACTION_SHORTCUT_MARKET", new Intent().putExtra("shortcut_market_name", "market://n")));
        assertNull(runAction("ACTION_SHORTCUT_SMS", new Intent().putExtra("shortcut_smsto", "smsto:3")));
        assertNull(runAction("ACTION_SHORTCUT_CLICK2CALL", new Intent().putExtra("shortcut_call_number", "tel:4")));
    }

    @Test
    public void clicksAreKeptWhileTheServerIsDownAndSentOnTheNextRun() throws Exception {
        Stubs.call("POST", SERVER + "/outage?on=true");
        runAction("ACTION_NOTIFICATION_CLICK2CALL", new Intent().putExtra("notification_call_number", "tel:2"));
        // While the server is down, the click is appended to prefs and ends with the "#$#"
        // terminator.
        assertTrue(Stubs.await(() -> prefs.getString(SmartPushHelper.SAVED_CLICKS, "").endsWith("#$#")));
        String saved = prefs.getString(SmartPushHelper.SAVED_CLICKS, "");

        Stubs.call("POST", SERVER + "/outage?on=false");
        // Puts the debounce and the 48 h wait behind, so shouldSendPush goes on to send the saved
        // clicks.
        prefs.edit().putLong("last_push_try", System.currentTimeMillis() - 10_000).putLong("first_alarm_set_time", -1).commit();
        smartPush.shouldSendPush();
        assertTrue(Stubs.await(() -> prefs.getString(SmartPushHelper.SAVED_CLICKS, "x").isEmpty()));
        // The saved clicks go out as one entry, exactly as stored, and the prefs value is emptied.
        assertEquals("[\"" + saved + "\"]", Stubs.list(SERVER + "/clicks").toString());
    }

    @Test
    public void inAppWebViewInBothForms() {
        Intent browserLike = new Intent(app, InAppWebView.class).putExtra("REDIRECT_URI", "http://a/").putExtra("inapp_like_browser_view", true);
        InAppWebView browser = Robolectric.buildActivity(InAppWebView.class, browserLike).setup().get();
        assertEquals("http://a/", shadowOf(browser.webView).getLastLoadedUrl());

        Intent plain = new Intent(app, InAppWebView.class).putExtra("REDIRECT_URI", "http://b/").putExtra("inapp_like_browser_view", false);
        InAppWebView closable = Robolectric.buildActivity(InAppWebView.class, plain).setup().get();
        // The plain form has no URL field, only a close button that finishes the activity.
        assertNull(closable.urlInput);
        closable.closeButton.performClick();
        assertTrue(closable.isFinishing());
    }

    @Test
    public void demoRequestsThePushOfTheChosenDeveloperId() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner_developer);
        assertEquals(MainActivity.developerIds.length, spinner.getAdapter().getCount());
        // Index 3 of the developer ids is "23".
        spinner.setSelection(3);
        Stubs.await(() -> true);
        activity.findViewById(R.id.b_request).performClick();
        assertEquals("23", shadowOf(app).getNextStartedService().getStringExtra("developerId"));
        assertEquals(24 * HOUR, prefs.getLong("time_between_notification", 0));
    }
}
