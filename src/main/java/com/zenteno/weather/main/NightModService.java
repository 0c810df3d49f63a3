/*
 * Bound service that checks the clock every 200 ms on its Handler and tells one NightModListener
 * when the hour crosses into or out of night. Binding also starts it, because onBind calls
 * startService, so onStartCommand begins the check loop, and onDestroy removes the pending check.
 * nightModeActive starts false and changes only while a listener is set. A listener attached at
 * night therefore gets onNightModeStart at the next check, while one attached by day gets nothing.
 */
package com.zenteno.weather.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.Calendar;
import java.util.Date;

public class NightModService extends Service {

    /**
     * Returns this instance directly, so the bound activity calls the service object in the same
     * process.
     */
    public class LocalBinder extends Binder {
        public NightModService getService() {
            return NightModService.this;
        }
    }

    public boolean nightModeActive;
    public Runnable nightCheckRunnable;
    public NightModListener listener;
    /**
     * Created in the constructor, so its posts run on the thread that built the service.
     */
    public final Handler handler;
    public final IBinder binder;

    public NightModService() {
        nightModeActive = false;
        handler = new Handler();
        binder = new LocalBinder();
    }

    public static boolean isNightModeActive(NightModService service) {
        return service.nightModeActive;
    }

    public static NightModListener getListener(NightModService service) {
        return service.listener;
    }

    public static Handler getHandler(NightModService service) {
        return service.handler;
    }

    public static boolean setNightModeActive(NightModService service, boolean active) {
        service.nightModeActive = active;
        return active;
    }

    @Override
    public IBinder onBind(Intent intent) {
        startService(createIntent(getApplicationContext()));
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(nightCheckRunnable);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command calls startNightChecks, which replaces the stored runnable.
        startNightChecks();
        return super.onStartCommand(intent, flags, startId);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, NightModService.class);
    }

    public void setListener(NightModListener listener) {
        this.listener = listener;
    }

    public void startNightChecks() {
        super.onCreate();
        // The earlier check is removed first, so one check runs and onDestroy stops it.
        handler.removeCallbacks(nightCheckRunnable);

        final Calendar calendar = Calendar.getInstance();

        nightCheckRunnable = new Runnable() {
            @Override
            public void run() {
                boolean night;
                calendar.setTime(new Date());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // night lasts from 23:00 until 7:59
                night = !(hour < 23 && hour > 7);
                // With the flag guards, a listener hears about each change only once, not on every
                // check.
                if (night) {
                    if (!nightModeActive && listener != null) {
                        nightModeActive = true;
                        listener.onNightModeStart();
                    }
                } else {
                    if (nightModeActive && listener != null) {
                        nightModeActive = false;
                        listener.onNightModeEnd();
                    }
                }
                // Re-posts itself, so a check runs every 200 ms until removeCallbacks drops it.
                handler.postDelayed(this, 200);
            }
        };
        // The first check runs at once, on the calling thread.
        nightCheckRunnable.run();
    }

    public interface NightModListener {
        void onNightModeStart();

        void onNightModeEnd();
    }

}
