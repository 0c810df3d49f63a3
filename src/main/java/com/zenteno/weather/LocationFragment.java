package com.zenteno.weather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenteno.weather.ui.search.SearchActivity;

import java.util.ArrayList;

import pogoda.weather.R;

/**
 * The Location tab: the favourite cities; a tap switches to one, the bin removes one, and the add
 * button opens the city search for one more.
 */
public class LocationFragment extends Fragment implements ForecastRefreshListener {
    public View loading;

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    /**
     * Reads a JSON array of strings stored under the key; a missing key gives an empty list.
     */
    private static ArrayList<String> list(SharedPreferences prefs, String key) {
        String json = prefs.getString(key, null);
        return json == null ? new ArrayList<>() : new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        // Kept for showLoading and hideLoading, which need onCreateView to have run first.
        loading = view.findViewById(R.id.location_loading);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        RecyclerView cities = view.findViewById(R.id.rv_location);
        cities.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The four lists go to the adapter in this order: default names, English names, latitudes,
        // longitudes, each read from its own key.
        cities.setAdapter(new CityListAdapter(list(prefs, "pl.zenteno.weather.json_fav_cities_default"),
                list(prefs, "pl.zenteno.weather.json_fav_cities_eng"), list(prefs, "pl.zenteno.weather.json_fav_cities_lat"),
                list(prefs, "pl.zenteno.weather.json_fav_cities_lon"), getContext(), this));
        // The favourite lists are read only in onCreateView, so a city added in the search screen
        // shows once this view is created again.
        view.findViewById(R.id.location_add).setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        return view;
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }
}
