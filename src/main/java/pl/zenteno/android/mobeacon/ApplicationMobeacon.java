/*
 * Sets up process-wide beacon monitoring when the application starts on a Bluetooth LE device. It
 * takes a one-shot battery snapshot, registers two beacon layouts and applies scan and pause
 * lengths read from SharedPreferences. It then binds the shared BeaconManager and starts
 * monitoring a region that matches any beacon, whose enter and exit events arrive in
 * didEnterRegion and didExitRegion. Alongside this it fetches device info on a separate thread
 * and, when location permission allows, connects a GoogleApiClient once to log the last known
 * location before disconnecting.
 */
package pl.zenteno.android.mobeacon;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.zenteno.weather.BatteryStatus;
import com.zenteno.weather.BeaconLogger;
import com.zenteno.weather.Injector;
import com.zenteno.weather.NetworkUtils;
import com.zenteno.weather.SavedClicksSender;

import java.util.ArrayList;
import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

public class ApplicationMobeacon extends MultiDexApplication implements BootstrapNotifier, RangeNotifier,
    BeaconConsumer,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    public static final String logTag = BeaconLogger.createTag("ApplicationMobeacon");

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    public BeaconManager beaconManager;
    public Gson gson;
    public SharedPreferences prefs;
    public SavedClicksSender savedClicksSender;

    public GoogleApiClient googleApiClient;
    /**
     * Written by the background thread started in onCreate, so it stays null until that thread
     * finishes.
     */
    public String deviceInfo;

    /**
     * Hold the lengths passed to setScanPeriods, in milliseconds as BeaconManager expects.
     */
    public Long scanPeriod;
    public Long brakePeriod;

    public BroadcastReceiver batteryReceiver;
    public BatteryStatus batteryStatus;

    public ApplicationMobeacon() {
        new ArrayList<>();
    }


    /**
     * Appends two layouts to the manager's parser list; calling this again would append the same
     * parsers a second time.
     */
    public final void addBeaconParsers() {
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
    }

    public final void unregisterBatteryReceiver() {
        BeaconLogger.log(logTag, "unregisterBatteryStatusReceiver");
        // Swallows any exception, including the IllegalArgumentException Android throws for a
        // receiver that is not registered, so a second call does nothing. batteryReceiver is not
        // cleared afterwards.
        try {
            if (batteryReceiver != null) unregisterReceiver(batteryReceiver);
        } catch (Exception e) {

        }
    }


    @Override
    public void onConnected(Bundle bundle) {
        // Returns only when both location permissions are denied, so either one is enough to read
        // the last location; on API 23 and later, buildGoogleApiClient already demanded both
        // before connecting.
        if (
            (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
            ) return;

        // The last known location can be null when none is cached, and that case is only logged.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastLocation == null) {
            BeaconLogger.log(logTag, "onConnected location is NULL");
        } else {
            BeaconLogger.log(logTag, "onConnected location= " + lastLocation.toString());
            double latitude = lastLocation.getLatitude();
            double longitude = lastLocation.getLongitude();
        }

        // Disconnects after the single read, so the client is used once per application start.
        if (googleApiClient != null && googleApiClient.isConnected()) googleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Both failure and suspension only disconnect, and no reconnect is attempted.
        if (googleApiClient != null && googleApiClient.isConnected()) googleApiClient.disconnect();

    }

    @Override
    public void onConnectionSuspended(int i) {
        if (googleApiClient != null && googleApiClient.isConnected()) googleApiClient.disconnect();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Injector
            .get(this)
            .inject(this);

        if (!ActivityMobeacon.isBluetoothLeSupported(getApplicationContext())) return;
        registerBatteryReceiver();

        beaconManager  = BeaconManager.getInstanceForApplication(this);
        addBeaconParsers();

        // The defaults are 10 s of scanning and a 120 s pause; the same two values drive both
        // foreground and background scanning.
        scanPeriod = prefs.getLong("pl.zenteno.android.mobeacon.SCAN_PERIOD", 10000L);
        brakePeriod = prefs.getLong("pl.zenteno.android.mobeacon.BRAKE_PERIOD", 120_000L);
        Long enlargedBrakePeriod = prefs.getLong("pl.zenteno.android.mobeacon.ENLARGED_BRAKE_PERIOD", 3600_000L);
        Long noBeaconsFoundPeriod = prefs.getLong("pl.zenteno.android.mobeacon.NO_BEACONS_FOUND_PERIOD", 1800_000L);
        setScanPeriods(scanPeriod, brakePeriod);

        long beginAndBgScanTime = System.currentTimeMillis();

        // Device info is fetched off the main thread, and any reader of deviceInfo before the
        // thread finishes sees null.
        new Thread() {
            @Override
            public void run() {
                deviceInfo = NetworkUtils.getDeviceInfo(getApplicationContext());
            }
        }.start();

        buildGoogleApiClient();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the library is told not to use its Android L scanning path.
            BeaconManager.setAndroidLScanningDisabled(true);
        }

        // A failing bind is only logged, and the monitoring setup below still runs.
        try{
            beaconManager.bind(this);
        }
        catch(Exception e) {
            BeaconLogger.error(logTag,"Exception beaconManager.updateScanPeriods()" +
                " exception: " + e.toString());
        }

        BeaconLogger.log(logTag, "setting up background monitoring for beacons and power saving");

        // Neither the power saver nor the region bootstrap is kept in a field; each is created for
        // the setup its constructor performs with this application.
        new BackgroundPowerSaver(this);

        // The region uses the package name as its unique id and null for all three identifiers,
        // which the library treats as wildcards, so any beacon matching a registered layout
        // triggers the enter and exit callbacks.
        Region region = new Region(getApplicationContext().getPackageName(),
                null, null, null);
        new RegionBootstrap(this, region);

        boolean isScanTimeEnlarged = prefs.getBoolean(
                "pl.zenteno.android.mobeacon.was_scan_period_enlarged", false);
    }

    @Override
    public void onTerminate() {
        if (googleApiClient != null && googleApiClient.isConnected()) googleApiClient.disconnect();

        super.onTerminate();
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
    }


    public final void registerBatteryReceiver() {
        BeaconLogger.log(logTag, "registerBatteryStatusReceiver");

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once. The receiver records that state and unregisters itself, which makes
        // batteryStatus a single snapshot taken at startup. Plug types other than USB and AC, such
        // as wireless, are stored as 0, and missing extras give -1 for scale and level.
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean isUsbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
                boolean isPluggedToWall = plugged == BatteryManager.BATTERY_PLUGGED_AC;
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                // 2 = USB, 1 = wall charger, 0 = not plugged
                int status = isUsbCharge ? 2 : isPluggedToWall ? 1 : 0;
                batteryStatus = new BatteryStatus(scale, level, status);
                BeaconLogger.log(getLogTag(), "registerBatteryStatusReceiver batteryStatus: " + getBatteryStatus().toString());
                releaseBatteryReceiver();
            }
        };

        IntentFilter intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        this.registerReceiver(this.batteryReceiver, intentfilter);
    }

    /**
     * Applies one scan length and one pause length to both foreground and background modes.
     * Example: with the defaults, each cycle scans for 10000 ms and then waits 120000 ms.
     */
    public final void setScanPeriods(long scanPeriod, long brakePeriod) {
        beaconManager.setForegroundScanPeriod(scanPeriod);
        beaconManager.setForegroundBetweenScanPeriod(brakePeriod);
        beaconManager.setBackgroundScanPeriod(scanPeriod);
        beaconManager.setBackgroundBetweenScanPeriod(brakePeriod);

    }

    @Override
    public void didEnterRegion(Region region) {
        BeaconLogger.log(logTag, "didEnterRegion > custom 001");

        BeaconLogger.log(logTag, "got RANGING enter region event with region.id1= '" + region.getUniqueId() + "'");
    }

    private void releaseBatteryReceiver() {
        unregisterBatteryReceiver();
    }

    @Override
    public void didExitRegion(Region region) {
        BeaconLogger.log(logTag, "didExitRegion > custom 002");

        BeaconLogger.log(logTag, "didExitRegion() > got RANGING EXIT region event with region.id1='" + region.getUniqueId() + "'");
    }


    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public void didDetermineStateForRegion(int i, Region region) {

    }

    @Override
    public void onBeaconServiceConnect() {

    }

    public final void buildGoogleApiClient() {
        // Below API 23 no runtime permission check is made and the client is always built. From
        // API 23 on, a missing fine or coarse permission leaves googleApiClient null and no
        // connection is attempted.
        if (
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) ||
                        (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED))
            ) return;

        googleApiClient = new GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build();
        googleApiClient.connect();
    }
}
