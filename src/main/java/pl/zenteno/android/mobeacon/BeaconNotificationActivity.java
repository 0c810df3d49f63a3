package pl.zenteno.android.mobeacon;

import android.app.Activity;
import android.os.Bundle;

import com.zenteno.weather.Injector;
import com.zenteno.weather.SavedClicksSender;

/**
 * Opened by a tap on a beacon notification: the click it carries goes to the Mobeacon server (or is
 * kept until it can), then the activity closes.
 */
public class BeaconNotificationActivity extends Activity {
    public SavedClicksSender savedClicksSender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before savedClicksSender is read below.
        Injector.get(getApplicationContext()).inject(this);
        String click = getIntent().getStringExtra("click");
        // A tap without a "click" extra sends nothing.
        if (click != null) {
            savedClicksSender.add(click);
        }
        // Closes at once, with or without a click; no layout is ever set.
        finish();
    }
}
