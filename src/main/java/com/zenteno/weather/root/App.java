/*
 * Application class that builds the root component and sets up the attribution, consent, push and
 * audience SDKs when the process starts. It also forwards the AnalyticsListener calls to the IWA
 * singleton. onCreate runs before any Activity is created, so appComponent is already set when
 * activities read it through getApp and getAppComponent. It registers itself as the
 * RodoAppConnector listener, and sendPageView copies the current consent tracking status to
 * SmartPush before each page view is logged.
 */
package com.zenteno.weather.root;

import android.app.Activity;

import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.gemius.sdk.Config;
import com.gemius.sdk.audience.AudienceConfig;
import com.zenteno.weather.AnalyticsListener;
import com.zenteno.weather.AppComponent;
import com.zenteno.weather.AppComponentImpl;
import com.zenteno.weather.AppInitializer;
import com.zenteno.weather.AppModule;

import java.util.Map;

import pl.obsalix.iwamobilesdk.IWA;
import pl.obsalix.rodo.RodoAppConnector;
import pl.zenteno.android.smartpush.SmartPush;

import pogoda.weather.R;

public class App extends MultiDexApplication implements AnalyticsListener {

        /**
         * The cast succeeds only when App is the process's Application class; otherwise it throws
         * ClassCastException.
         */
        public static App getApp(final Activity activity) {
                return (App) activity.getApplication();
        }

        /**
         * Root component that activities use to build their own components; it is null until
         * onCreate has run.
         */
        public AppComponent appComponent;


        @Override
        public void sendEvent(String screenName, String category, String action) {
                IWA.INSTANCE.onEvent(screenName, category, action);
        }

        @Override
        public void sendPageView() {
                // The second element of the consent tracking pair goes to SmartPush first, so push
                // state matches consent at the moment of each page view.
                SmartPush.getInstance(this.getApplicationContext()).setRodoStatus(RodoAppConnector.getInstance(this.getApplicationContext()).getTrackingPair().second);
                IWA.INSTANCE.onPageView("pogoda_lolipop_rodo", null, null, null, null, null, false);
        }

        @Override
        public void startAppState(int startReason) {
                IWA.INSTANCE.appState.start(startReason);
        }

        @Override
        public void stopAppState(int stopReason) {
                IWA.INSTANCE.appState.stop(stopReason);
        }

        @Override
        public void endPageView() {
                // Closes the current page view, passing zero for all three numeric arguments and
                // false for the flag.
                IWA.INSTANCE.onEndPageView(0f, 0f, 0f, false);
        }

        @Override
        public void onCreate() {
                super.onCreate();
                // AppInitializer runs before the component is built, and Gemius logging is
                // switched off before its app info and host are set below.
                AppInitializer.init();
                Config.setLoggingEnabled(false);
                appComponent = AppComponentImpl
                        .builder()
                        .appModule(new AppModule(this))
                        .build();

                // All four callbacks are empty, so conversion and attribution results are received
                // and dropped.
                AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                        @Override
                        public void onConversionDataSuccess(Map<String, Object> map) {
                        }

                        @Override
                        public void onConversionDataFail(String s) {
                        }

                        @Override
                        public void onAppOpenAttribution(Map<String, String> map) {
                        }

                        @Override
                        public void onAttributionFailure(String s) {
                        }
                };

                // init must come before startTracking; the dev key is read from string resources.
                AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), conversionListener, this.getApplicationContext());
                AppsFlyerLib.getInstance().startTracking(this);

                // Analytics consent is enabled and the client chosen before this App is set as
                // listener, so the listener is added to a connector that is already configured.
                RodoAppConnector.getInstance(this).setAnalyticsAllowed(true);
                RodoAppConnector.getInstance(this).setClient(RodoAppConnector.RodoClient.ZENTENO);
                RodoAppConnector.getInstance(this).setListener(this);

                IWA.INSTANCE.init(this.getApplicationContext(), "PogodaLolipop");

                Config.setAppInfo("Pogoda 16 dni", "1.1.0");
                // Collector host and script identifier both come from string resources, not from
                // code.
                AudienceConfig.getSingleton().setHitCollectorHost(getString(R.string.gemius_collectro_host));
                AudienceConfig.getSingleton().setScriptIdentifier(getString(R.string.gemius_main_script_identifier));
        }

        public AppComponent getAppComponent() {
                return appComponent;
        }

}
