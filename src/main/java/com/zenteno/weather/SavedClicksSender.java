package com.zenteno.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import pl.zenteno.android.mobeacon.network.MobeaconApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the clicks on beacon notifications, a JSON list in preferences, until the Mobeacon server
 * has them.
 */
public class SavedClicksSender {
    public static final String SAVED_CLICKS = "pl.zenteno.android.mobeacon.PREFERENCES_NOTIFICATION_SAVED_CLICKS";

    private final MobeaconApiService api;
    private final SharedPreferences prefs;
    private final Gson gson;
    private final Context context;

    public SavedClicksSender(MobeaconApiService api, SharedPreferences prefs, Gson gson, Context context) {
        this.api = api;
        this.prefs = prefs;
        this.gson = gson;
        this.context = context;
    }

    /**
     * Adds a click to the saved ones and sends them all when the device is online.
     */
    public synchronized void add(String click) {
        List<String> clicks = new ArrayList<>();
        String saved = prefs.getString(SAVED_CLICKS, null);
        if (saved != null) {
            // The stored value must be a JSON array of strings.
            clicks.addAll(Arrays.asList(gson.fromJson(saved, String[].class)));
        }
        clicks.add(click);
        // For example ["a","b"]: the whole saved list, which is exactly what gets sent.
        saved = gson.toJson(clicks);
        prefs.edit().putString(SAVED_CLICKS, saved).apply();
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Offline, the clicks stay stored until a later add finds the network.
            send(saved);
        }
    }

    /**
     * Sends the saved clicks; once the server has them they are dropped, else they stay.
     */
    public void send(final String saved) {
        api.sendSavedClicks(saved, NetworkUtils.getDeviceInfo(context)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    synchronized (SavedClicksSender.this) {
                        // Only the exact list that was sent is removed. If an add stored more
                        // meanwhile, the whole list stays and goes with the next send.
                        if (saved.equals(prefs.getString(SAVED_CLICKS, null))) {
                            prefs.edit().remove(SAVED_CLICKS).apply();
                        }
                    }
                }
                BeaconLogger.log("SavedClicksSender", "saved clicks sent: " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The stored list is left untouched.
                BeaconLogger.error("SavedClicksSender", "saved clicks kept: " + t);
            }
        });
    }
}
