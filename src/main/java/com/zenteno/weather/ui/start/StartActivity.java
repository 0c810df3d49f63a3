package com.zenteno.weather.ui.start;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenteno.weather.AnalyticsTracker;
import com.zenteno.weather.main.MainActivity;

import pl.obsalix.rodo.RodoAppConnector;

import pogoda.weather.R;

/**
 * Parent Activity created only to show RODO if it has not been
 * accepted by a user yet. Otherwise it opens MainActivity.
 **/
public class StartActivity extends AppCompatActivity {

    /**
     * Request code 9999 marks the return from the consent screen; whatever result it carries, the
     * user then goes on to MainActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //odpalenie main activity, gdy wykona sie rodoActivity
        //(rodoActivity wywołuje się jeżeli Rodo nie zostalo jeszcze zaakceptowane)
        if (requestCode == 9999) {
            openMainActivity();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //iwa, tracking
        AnalyticsTracker.startSession(this.hashCode());

        //otwarcie akjtywnosci glownej aplikacji, juz bez RODO
        //(rodo zaakceptowane)
        if (!RodoAppConnector.showRodoIfRequired(this, R.color.colorPrimary)) {
            // Only when the connector call returns false is MainActivity opened here; otherwise
            // the consent screen is expected to come back through onActivityResult.
            openMainActivity();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.endSession(this.hashCode());
        AnalyticsTracker.endPageView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.startSession(this.hashCode());
    }

    public void openMainActivity() {
        //Intent to open Main Activity
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps this activity off the back stack, so Back from MainActivity leaves the
        // app.
        finish();
    }

}
