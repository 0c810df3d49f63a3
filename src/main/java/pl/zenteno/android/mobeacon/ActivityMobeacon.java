/*
 * Ties beacon scanning to this activity's lifecycle when the device supports Bluetooth LE.
 * onCreate sends any stored clicks and binds the shared BeaconManager. onPause and onResume switch
 * the manager between background and foreground mode, and onDestroy unbinds it. Every lifecycle
 * method repeats the Bluetooth LE check first, because beaconManager is assigned only when that
 * check passes.
 */
package pl.zenteno.android.mobeacon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenteno.weather.Injector;
import com.zenteno.weather.Logger;
import com.zenteno.weather.NetworkUtils;
import com.zenteno.weather.SavedClicksSender;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;

public class ActivityMobeacon extends AppCompatActivity implements BeaconConsumer {

    public SharedPreferences prefs;

    public SavedClicksSender savedClicksSender;


    /**
     * Check if Bluetooth LE is supported by this Android device.
     * @return true if Bluetooth LE is supported
     */
    public static boolean isBluetoothLeSupported(Context context) {
        // Returns false below API 18, where the Bluetooth LE APIs do not exist, or when the device
        // lacks the Bluetooth LE system feature.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }

        return true;
    }

    public BeaconManager beaconManager;


    public final void sendSavedClicks() {
        // Nothing is sent when no clicks are stored or no network is available; otherwise the
        // stored string is passed on as it is.
        String saved = prefs.getString("pl.zenteno.android.mobeacon.PREFERENCES_NOTIFICATION_SAVED_CLICKS", null);
        if (null != saved && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            savedClicksSender.send(saved);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Injector
            .get(getApplicationContext())
            .inject(this);

        if (!isBluetoothLeSupported(getApplicationContext())) return;

        sendSavedClicks();

        beaconManager = BeaconManager.getInstanceForApplication(this);

        // bind connects asynchronously, and its callback is onBeaconServiceConnect, which does
        // nothing here.
        beaconManager.bind(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!isBluetoothLeSupported(getApplicationContext())) return;
        Logger.log("ActivityMobeacon ->", "onDestroy, unbind");
        beaconManager.unbind(this);
    }


    @Override
    public void onPause() {
        super.onPause();

        if (!isBluetoothLeSupported(getApplicationContext())) return;
        // Changes the mode only while isBound reports true, so a pause before the service connects
        // leaves the mode unchanged.
        if (beaconManager.isBound(this)) beaconManager.setBackgroundMode(true);
    }


    @Override
    public void onResume() {
        super.onResume();

        if (!isBluetoothLeSupported(getApplicationContext())) return;
        if (beaconManager.isBound(this)) beaconManager.setBackgroundMode(false);
    }


    @Override
    public void onBeaconServiceConnect() {
    }
}
