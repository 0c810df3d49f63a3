/*
 * Shows the legend list in a RecyclerView and switches the status bar, navigation bar and action
 * bar between day and night colours. onCreate injects the presenter from the App component and
 * attaches it. bindLegendService then binds NightModLegendService, and once that connects, this
 * activity becomes the service's listener and receives applyNightTheme or applyDayTheme as the
 * hour crosses the night range. onDestroy detaches the presenter, clears the listener, and stops
 * and unbinds the service. AnalyticsTracker sessions are keyed by this activity's hashCode: they
 * start in onCreate and onResume and end in onPause.
 */
package com.zenteno.weather.ui.legend;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenteno.weather.AnalyticsTracker;
import com.zenteno.weather.LegendComponentFactory;
import com.zenteno.weather.LegendPresenter;
import com.zenteno.weather.LegendView;
import com.zenteno.weather.root.App;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import pogoda.weather.R;

/**
 * Implementing NightModeListener lets the bound service repaint this screen while it is open.
 */
public class LegendActivity extends AppCompatActivity implements LegendView, NightModLegendService.NightModeListener {
        @Inject
        public LegendPresenter presenter;

        /**
         * ButterKnife fills this field in onCreate, and setupRecyclerView assigns it again from
         * the same view id.
         */
        @BindView(R.id.rv_legend)
        public RecyclerView recyclerView;

        /**
         * Null until onServiceConnected runs, so code outside the connection checks bound before
         * using it.
         */
        public NightModLegendService service;
        public boolean bound;
        /**
         * Kept so onDestroy can stop the same service that the bind created.
         */
        public Intent serviceIntent;

        public ServiceConnection serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName className,
                                               IBinder binder) {
                        // The cast holds because the service runs in this process and its onBind
                        // returns a LocalBinder.
                        NightModLegendService.LocalBinder b = (NightModLegendService.LocalBinder) binder;
                        service = b.getService();
                        bound = true;
                        // The listener is set only here, after the connection. Until then the
                        // service's loop records no theme change, because its listener is null.
                        service.setListener(LegendActivity.this);
                }

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                        // Only the flag is reset, so onDestroy will skip clearing the listener,
                        // stopping and unbinding.
                        bound = false;
                }
        };

        @Override
        public void onBackPressed() {
                super.onBackPressed();
                AnalyticsTracker.trackScreen(null);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_legend);

                AnalyticsTracker.trackScreen(null);
                AnalyticsTracker.startSession(this.hashCode());

                // Binding must come after setContentView, because ButterKnife looks views up in
                // the inflated layout.
                ButterKnife.bind(this);

                // Needs App.onCreate to have built the app component. presenter is null until
                // inject returns, so attach has to follow it.
                LegendComponentFactory.builder()
                        .appComponent(App.getApp(this).getAppComponent())
                        .build()
                        .inject(LegendActivity.this);

                presenter.attach(this);

                // Also applies the initial theme and builds the list. It must run after injection
                // because setupRecyclerView asks the presenter for the adapter.
                bindLegendService();
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
                presenter.detach();

                // The listener is cleared first so the service's 200 ms loop stops calling into
                // this activity. stopService is needed because the service started itself in
                // onBind, so unbinding alone would leave it running.
                if (bound) {
                        service.setListener(null);
                        stopService(serviceIntent);
                        unbindService(serviceConnection);
                        bound = false;
                }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // For the Up arrow the presenter is told first, then it is handled like Back; the
                // super call still runs and its result is returned.
                if (item.getItemId() == android.R.id.home) {
                        presenter.onNavigateUp();
                        onBackPressed();
                }
                return super.onOptionsItemSelected(item);
        }


        public final void setupActionBar() {
                // getSupportActionBar returns null when the theme has no action bar, and then all
                // three settings are skipped.
                if (this.getSupportActionBar() != null) {
                        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp);
                        this.getSupportActionBar().setElevation(0);
                }
        }

        /**
         * Paints night colours straight away, so the screen does not wait for the service to
         * connect. It never sets day colours itself.
         */
        public final void applyNightThemeIfNeeded() {
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                int currentHour = c.get(Calendar.HOUR_OF_DAY);
                // Night is hour 23 and hours 0 through 7: 22:59 is day, 23:00 and 07:59 are night,
                // 08:00 is day. This is the same rule the service uses.
                boolean isNightTime = currentHour >= 23 || currentHour <= 7;
                if (isNightTime) {
                        // Window bar colours need API 21, so older devices get only the action bar
                        // colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                this.getWindow().setStatusBarColor(
                                        this.getResources().getColor(R.color.colorPrimaryDarkNight));
                                this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.nav_bar_night));
                        }
                        if (this.getSupportActionBar() != null) {
                                this.getSupportActionBar()
                                        .setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.dark_blue)));
                        }
                }
        }

        public final void setupRecyclerView() {
                // The adapter comes from the presenter, so this needs injection and attach to have
                // happened first.
                recyclerView = this.findViewById(R.id.rv_legend);
                LinearLayoutManager layoutManager = new LinearLayoutManager(LegendActivity.this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(presenter.createAdapter(this));

        }

        @Override
        public void close() {
                this.finish();
        }

        /**
         * Binding is asynchronous, so onServiceConnected runs later on the main thread. The theme
         * and list setup below therefore happen before the service has a listener.
         * BIND_AUTO_CREATE creates the service if it is not running.
         */
        public final void bindLegendService() {
                serviceIntent = new Intent(this, NightModLegendService.class);
                this.bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
                applyNightThemeIfNeeded();
                setupActionBar();
                setupRecyclerView();
        }

        @Override
        public void applyNightTheme() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.getWindow().setStatusBarColor(
                                this.getResources().getColor(R.color.colorPrimaryDarkNight));
                        this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.nav_bar_night));
                }
                if (this.getSupportActionBar() != null) {
                        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.dark_blue)));
                }

                // Makes visible rows rebind under the new colours. The check skips this if no
                // adapter has been set yet.
                if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                }
        }

        @Override
        public void applyDayTheme() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.getWindow().setStatusBarColor(
                                this.getResources().getColor(R.color.colorPrimaryDark));
                        this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.nav_bar));
                }
                if (this.getSupportActionBar() != null) {
                        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.blue)));
                }

                if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                }
        }

        @Override
        public void onPause() {
                super.onPause();
                // Ends the session keyed by hashCode and the page view. onResume starts a session
                // again but not a page view.
                AnalyticsTracker.endSession(this.hashCode());
                AnalyticsTracker.endPageView();
        }

        @Override
        public void onResume() {
                super.onResume();
                AnalyticsTracker.startSession(this.hashCode());
        }
}
