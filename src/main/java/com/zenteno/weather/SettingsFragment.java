package com.zenteno.weather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.zenteno.weather.main.MainActivity;
import com.zenteno.weather.ui.legend.LegendActivity;
import com.zenteno.weather.ui.settings.AboutAppActivity;

import pl.obsalix.rodo.RodoAppConnector;
import pogoda.weather.R;

/**
 * The Settings tab: the forecast's language and units (a change fetches the forecast again), the
 * widget's refresh time, and the ways to the privacy settings, the icon legend and the about screen.
 */
public class SettingsFragment extends Fragment {
    /**
     * Must match the order of update_array entries.
     */
    public static final int[] REFRESH_HOURS = {4, 8, 24};
    /**
     * Position 0 is metric and 1 is imperial, matching unit_array.
     */
    public static final String[] UNITS = {"metric", "imperial"};

    public SharedPreferences prefs;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        // An unlisted value shows the first entry, 4 hours.
        return 0;
    }

    private Spinner spinner(View view, int id, int array, int position, AdapterView.OnItemSelectedListener listener) {
        Spinner spinner = view.findViewById(id);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The spinner still reports its initial selection on first layout; the handlers compare
        // with the stored value so that report does not reload.
        spinner.setSelection(position, false);
        spinner.setOnItemSelectedListener(listener);
        return spinner;
    }

    /**
     * Nothing is written when the selection is cleared.
     */
    private abstract static class Selected implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        final String[] languages = getResources().getStringArray(R.array.language_codes);
        // Position 10 is shown until a language is picked. languages and language_codes must share
        // order.
        spinner(view, R.id.spinner_language, R.array.languages, prefs.getInt("pl.zenteno.weather.spinner_language_position", 10), new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                if (!languages[position].equals(prefs.getString("pl.zenteno.weather.pref_language", null))) {
                    // commit, so the restarted main screen reads the new value.
                    prefs.edit().putString("pl.zenteno.weather.pref_language", languages[position])
                            .putInt("pl.zenteno.weather.spinner_language_position", position).commit();
                    reload();
                }
            }
        });
        // Any stored value other than "imperial" shows metric.
        spinner(view, R.id.spinner_units, R.array.unit_array, "imperial".equals(prefs.getString("pl.zenteno.weather.pref_units", "metric")) ? 1 : 0, new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                if (!UNITS[position].equals(prefs.getString("pl.zenteno.weather.pref_units", "metric"))) {
                    prefs.edit().putString("pl.zenteno.weather.pref_units", UNITS[position]).commit();
                    reload();
                }
            }
        });
        spinner(view, R.id.spinner_refresh, R.array.update_array, indexOf(REFRESH_HOURS, prefs.getInt("pl.zenteno.weather.refresh_time", 4)), new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                // Stores the hours, not the position: for example position 2 stores 24.
                prefs.edit().putInt("pl.zenteno.weather.refresh_time", REFRESH_HOURS[position]).commit();
            }
        });
        view.findViewById(R.id.settings_privacy).setOnClickListener(v -> RodoAppConnector.openSettings(getActivity(), R.color.colorPrimary));
        view.findViewById(R.id.settings_legend).setOnClickListener(v -> startActivity(new Intent(getActivity(), LegendActivity.class)));
        view.findViewById(R.id.settings_about).setOnClickListener(v -> startActivity(AboutAppActivity.createIntent(getActivity())));
        return view;
    }

    /**
     * The main screen starts again and fetches the forecast in the new language or units.
     */
    public void reload() {
        // With CLEAR_TOP, screens above an existing main screen close and it is created again, so
        // it fetches with the new settings.
        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        // The settings' own activity closes too.
        getActivity().finish();
    }
}
