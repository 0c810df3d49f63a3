/*
 * Service that is started by its own onBind and checks the clock every 200 ms on the main thread.
 * It calls a SearchNightModeListener when the hour moves into or out of night, meaning 23 through
 * 7. onStartCommand starts a runnable that reposts itself through handler until onDestroy removes
 * it. nightModeActive remembers the last theme delivered, so each transition reaches the listener
 * once. While no listener is set, transitions stay pending rather than being lost.
 */
package com.zenteno.weather.ui.search;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;

public class NightModSearchService extends Service {

        /**
         * Initially false, so a listener set during the night receives applyNightTheme on the next
         * tick, while daytime sends nothing.
         */
        public boolean nightModeActive = false;
        public final Handler handler = new Handler();
        public Runnable mUpdateRunnable;
        public final IBinder binder = new SearchLocalBinder();
        public SearchNightModeListener listener;

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
                // Starting itself here makes onStartCommand run and keeps the service running
                // after unbind; only stopService or stopSelf ends it.
                startService(createIntent(getApplicationContext()));
                return binder;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
                // Polling begins on start rather than on create, so a service that is never
                // started does not poll.
                startNightModeMonitor();
                return super.onStartCommand(intent, flags, startId);
        }

        public void setListener(SearchNightModeListener listener) {
                this.listener = listener;
        }

        public void startNightModeMonitor() {
                super.onCreate();

                // A single Calendar is shared by all ticks, and every tick runs on the handler's
                // thread.
                final Calendar c = Calendar.getInstance();

                mUpdateRunnable = new Runnable() {
                        @Override
                        public void run() {
                                // checks the time of day again every 200 ms

                                c.setTime(new Date());
                                int currentHour = c.get(Calendar.HOUR_OF_DAY);
                                // Hours 23 and 0 to 7 count as night: 6 is night, 8 day, 22 day,
                                // 23 night.
                                boolean isNightTime = currentHour >= 23 || currentHour <= 7;

                                if (isNightTime) {
                                        if (!nightModeActive) {
                                                // nightModeActive changes only when a listener
                                                // actually receives the call, so a change seen with
                                                // no listener is delivered on a later tick.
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

                                // Reposting at the end sets the 200 ms period, so an hour change
                                // is noticed within a fifth of a second.
                                handler.postDelayed(this, 200);
                        }
                };
                // Runs the first check at once, inside onStartCommand; the handler runs the
                // following ones.
                mUpdateRunnable.run();
        }

        public interface SearchNightModeListener {
                void applyNightTheme();
                void applyDayTheme();
        }

        public static Intent createIntent(Context context) {
                return new Intent(context, NightModSearchService.class);
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                // Drops the pending tick of the runnable held in mUpdateRunnable, so it no longer
                // fires once the service is gone.
                handler.removeCallbacks(mUpdateRunnable);
        }


        /**
         * For clients in the same process only; it returns the service instance directly.
         */
        public class SearchLocalBinder extends Binder {
                public NightModSearchService getService() {
                        return NightModSearchService.this;
                }
        }
}
