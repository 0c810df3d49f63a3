/*
 * Service that is both bound and started, polling the clock every 200 ms on the main thread. It
 * tells a single listener when the hour enters or leaves the night range of 23 through 7. onBind
 * starts the service on itself, which leads to onStartCommand starting the polling loop; the loop
 * reposts itself through handler until onDestroy removes it. nightModeActive holds the last theme
 * sent, so the listener gets one call per transition. A transition that happens while no listener
 * is set is not recorded, so it is delivered once a listener appears.
 */
package com.zenteno.weather.ui.legend;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;

public class NightModLegendService extends Service {

        /**
         * Starts false, so a listener set at night gets applyNightTheme on the next tick, while
         * one set in daytime gets nothing.
         */
        public boolean nightModeActive = false;
        public final Handler handler = new Handler();
        public Runnable mUpdateRunnable;
        public final IBinder binder = new LocalBinder();
        public NightModeListener listener;

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
                // Starting itself turns the bind into a started service, which triggers
                // onStartCommand and keeps it alive after unbind; a client has to call stopService
                // to end it.
                startService(createIntent(getApplicationContext()));
                return binder;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
                // The loop begins here rather than in onCreate, so it runs only once the service
                // is started.
                startNightModeMonitor();
                return super.onStartCommand(intent, flags, startId);
        }

        public void setListener(NightModeListener listener) {
                this.listener = listener;
        }

        public void startNightModeMonitor() {
                super.onCreate();

                // One Calendar is reused by every tick; all ticks run on the handler's thread.
                final Calendar c = Calendar.getInstance();

                mUpdateRunnable = new Runnable() {
                        @Override
                        public void run() {
                                // checks the time of day again every 200 ms

                                c.setTime(new Date());
                                int currentHour = c.get(Calendar.HOUR_OF_DAY);
                                // Worked cases: hour 22 gives day, 23 night, 0 night, 7 night and
                                // 8 day.
                                boolean isNightTime = currentHour >= 23 || currentHour <= 7;

                                if (isNightTime) {
                                        if (!nightModeActive) {
                                                // The flag changes only when a listener receives the
                                                // call, so a transition with no listener is tried
                                                // again on later ticks.
                                                if (listener != null) {
                                                        nightModeActive = true;
                                                        listener.applyNightTheme();
                                                }
                                        }
                                } else {
                                        if (nightModeActive) {
                                                if (listener != null) {
                                                        nightModeActive = false;
                                                        listener.applyDayTheme();
                                                }
                                        }
                                }

                                // Posting again at the end keeps the loop going; at 200 ms an hour
                                // change is seen within a fifth of a second.
                                handler.postDelayed(this, 200);
                        }
                };
                // The first tick runs at once inside onStartCommand, and later ticks come through
                // the handler.
                mUpdateRunnable.run();
        }

        public interface NightModeListener {
                void applyNightTheme();
                void applyDayTheme();
        }

        public static Intent createIntent(Context context) {
                return new Intent(context, NightModLegendService.class);
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                // Removes the pending tick of the loop held in mUpdateRunnable, so it does not run
                // after destruction.
                handler.removeCallbacks(mUpdateRunnable);
        }


        /**
         * Works only within this process, and hands clients the service object itself.
         */
        public class LocalBinder extends Binder {
                public NightModLegendService getService() {
                        return NightModLegendService.this;
                }
        }
}
