package pl.zenteno.android.mobeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.zenteno.weather.SavedClicksSender;

import org.altbeacon.beacon.BeaconParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pogoda.weather.Stubs;

@RunWith(RobolectricTestRunner.class)
public class MobeaconTest {

    private static final String SERVER = "http://127.0.0.1:8094";

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // Clears the clicks the server holds, so a count of 0 or item 0 refers to this test only.
        Stubs.call("DELETE", SERVER + "/clicks");
        app = RuntimeEnvironment.getApplication();
        // This prefs file is where the SDK keeps scan periods and saved clicks.
        prefs = app.getSharedPreferences("pl.zenteno.android.sdk", Context.MODE_PRIVATE);
        // The battery snapshot is read from this sticky broadcast: level 40 of scale 100, plugged
        // into USB. The test expects status 2 from it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
    }

    private ApplicationMobeacon startApplication() {
        // Robolectric's application is a plain Application, so the class is created by hand and
        // given a base context before onCreate.
        ApplicationMobeacon mobeacon = new ApplicationMobeacon();
        mobeacon.attachBaseContext(app.getBaseContext());
        mobeacon.onCreate();
        return mobeacon;
    }

    private void bluetoothLe() {
        // Without Bluetooth LE nothing starts: no beacon manager and no battery snapshot.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @Test
    public void startsMonitoringWithStoredScanPeriodsAndBatterySnapshot() throws Exception {
        bluetoothLe();
        // Only the scan period is stored. The break period keeps 120 000 ms and feeds the
        // manager's background gap.
        prefs.edit().putLong("pl.zenteno.android.mobeacon.SCAN_PERIOD", 5000L).commit();
        ApplicationMobeacon mobeacon = startApplication();
        assertEquals(40, mobeacon.getBatteryStatus().level);
        assertEquals(2, mobeacon.getBatteryStatus().status);
        assertEquals(5000L, (long) mobeacon.scanPeriod);
        assertEquals(120_000L, (long) mobeacon.brakePeriod);
        assertEquals(5000L, mobeacon.beaconManager.getForegroundScanPeriod());
        assertEquals(120_000L, mobeacon.beaconManager.getBackgroundBetweenScanPeriod());
        int layouts = 0;
        for (BeaconParser parser : mobeacon.beaconManager.getBeaconParsers()) {
            // Exactly two of the registered parsers share this layout prefix.
            layouts += parser.getLayout().startsWith("m:2-3=0215") ? 1 : 0;
        }
        assertEquals(2, layouts);
        // Device info is gathered off the main thread, so the test waits for it.
        assertTrue(Stubs.await(() -> mobeacon.deviceInfo != null));
        assertTrue(mobeacon.deviceInfo.contains("pogoda.weather"));
    }

    @Test
    public void withoutBluetoothLeNothingStarts() {
        ApplicationMobeacon mobeacon = startApplication();
        assertNull(mobeacon.beaconManager);
        assertNull(mobeacon.getBatteryStatus());
    }

    @Test
    public void activitySendsSavedClicksWhenOnlineAndSwitchesBackgroundMode() throws Exception {
        bluetoothLe();
        // When online, the stored JSON array of clicks is posted as one string and the key is then
        // removed.
        prefs.edit().putString(SavedClicksSender.SAVED_CLICKS, "[\"c1\"]").commit();
        ActivityController<ActivityMobeacon> controller = Robolectric.buildActivity(ActivityMobeacon.class).setup();
        ActivityMobeacon activity = controller.get();
        assertTrue(activity.beaconManager.isBound(activity));
        assertTrue(Stubs.await(() -> !prefs.contains(SavedClicksSender.SAVED_CLICKS)));
        assertEquals("[\"c1\"]", Stubs.list(SERVER + "/clicks").get(0).getAsJsonObject().get("clicks").getAsString());
        // Pausing switches the beacon manager to background mode and resuming switches it back;
        // destroying unbinds it.
        controller.pause();
        assertTrue(activity.beaconManager.getBackgroundMode());
        controller.resume();
        assertFalse(activity.beaconManager.getBackgroundMode());
        controller.pause().stop().destroy();
        assertFalse(activity.beaconManager.isBound(activity));
    }

    @Test
    public void savedClicksStayWhileOffline() throws Exception {
        bluetoothLe();
        // With no active network the saved clicks must stay in prefs untouched.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        prefs.edit().putString(SavedClicksSender.SAVED_CLICKS, "[\"c1\"]").commit();
        Robolectric.buildActivity(ActivityMobeacon.class).setup();
        // The condition never holds, so this waits the whole timeout, giving any send time to
        // reach the server before the checks.
        Stubs.await(() -> false);
        assertEquals("[\"c1\"]", prefs.getString(SavedClicksSender.SAVED_CLICKS, null));
        assertEquals(0, Stubs.list(SERVER + "/clicks").size());
    }

    @Test
    public void notificationActivitySendsItsClickThroughTheInjectedSender() throws Exception {
        BeaconNotificationActivity activity = Robolectric.buildActivity(BeaconNotificationActivity.class,
                new Intent(app, BeaconNotificationActivity.class).putExtra("click", "beacon-1")).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(Stubs.await(() -> !prefs.contains(SavedClicksSender.SAVED_CLICKS)));
        assertEquals("[\"beacon-1\"]", Stubs.list(SERVER + "/clicks").get(0).getAsJsonObject().get("clicks").getAsString());
    }
}
