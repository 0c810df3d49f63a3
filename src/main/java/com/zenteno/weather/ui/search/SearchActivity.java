package com.zenteno.weather.ui.search;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenteno.weather.SearchActivityAccess;
import com.zenteno.weather.SearchPresenter;
import com.zenteno.weather.main.MainActivity;

import java.util.List;

import pogoda.weather.R;

/**
 * The city search, on the first run and from the Location tab: the user types a name, picks one of
 * the cities found, and the main screen opens for it (in place of the one that is open). Night and
 * day colours come from NightModSearchService.
 */
public class SearchActivity extends AppCompatActivity implements NightModSearchService.SearchNightModeListener {
    public SearchPresenter presenter;
    public NightModSearchService nightModService;

    /**
     * Kept as a field so the same connection object goes to bindService and unbindService.
     */
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's local binder, so the service has to run in this
            // process.
            nightModService = ((NightModSearchService.SearchLocalBinder) service).getService();
            nightModService.setListener(SearchActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the field is null, and onDestroy then skips the unbind.
            nightModService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The click listeners read the presenter field when clicked, not now, so it has to be set
        // by then.
        SearchActivityAccess.setSearchState(this, new SearchPresenter(this));
        EditText input = findViewById(R.id.search_input);
        findViewById(R.id.search_button).setOnClickListener(v -> presenter.search(input.getText().toString()));
        ((ListView) findViewById(R.id.search_results)).setOnItemClickListener((parent, view, position, id) -> presenter.choose(position));
        // Binding is asynchronous; until onServiceConnected runs, the service has no listener and
        // no theme is applied.
        bindService(NightModSearchService.createIntent(this), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nightModService != null) {
            // The listener is cleared before unbinding so the service cannot call back into this
            // destroyed activity.
            nightModService.setListener(null);
            unbindService(connection);
        }
    }

    public void showCities(List<String> names) {
        ((ListView) findViewById(R.id.search_results)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    public void openMainScreen() {
        // With CLEAR_TOP, a main screen already in the task has the activities above it closed;
        // finish then removes the search itself.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    public void applyNightTheme() {
        findViewById(R.id.search_root).setBackgroundResource(R.color.dark_blue);
    }

    @Override
    public void applyDayTheme() {
        findViewById(R.id.search_root).setBackgroundResource(R.color.blue);
    }
}
