package com.zenteno.weather;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;
import pl.zenteno.android.smartpush.network.SmartpushApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Talks to the SmartPush server. Clicks that can't be sent are kept in "notification_saved_clicks"
 * and go with the next send; the sent ones are dropped from there.
 */
public class SmartPushHelper implements ClickSender {
    public static final String SAVED_CLICKS = "notification_saved_clicks";

    private final SmartpushApiService api;
    private final SharedPreferences prefs;
    private final Gson gson;

    public SmartPushHelper(SmartpushApiService api, SharedPreferences prefs, Gson gson) {
        this.api = api;
        this.prefs = prefs;
        this.gson = gson;
    }

    /**
     * The push the server holds for the developer id, or null when it has none.
     */
    public NotificationPayload fetchPush(String developerId) throws IOException {
        // Blocks until the server answers, so it must not run on the main thread. The RODO value
        // is "" when none is stored.
        Response<NotificationPayload> response = api.getPush(developerId, prefs.getString("pl.zenteno.android.mobiempush.rodo", "")).execute();
        SmartPushLogger.debug(SmartPushLogger.tag("helper"), "push for " + developerId + ": " + response.code() + " " + gson.toJson(response.body()));
        // A failed status is treated the same as no push.
        return response.isSuccessful() ? response.body() : null;
    }

    @Override
    public void send(final String clicks) {
        api.sendClicks(clicks).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    sent(clicks);
                } else {
                    keep(clicks);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                keep(clicks);
            }
        });
    }

    /**
     * Saved clicks are a plain concatenation. Removing drops every occurrence of the sent text:
     * saved "ab" after sending "a" becomes "b".
     */
    private synchronized void sent(String clicks) {
        String saved = prefs.getString(SAVED_CLICKS, "");
        prefs.edit().putString(SAVED_CLICKS, saved.replace(clicks, "")).apply();
    }

    private synchronized void keep(String clicks) {
        String saved = prefs.getString(SAVED_CLICKS, "");
        // A batch already inside the saved text is not added twice: saved "abc", failed "b", stays
        // "abc".
        if (!saved.contains(clicks)) {
            prefs.edit().putString(SAVED_CLICKS, saved + clicks).apply();
        }
        SmartPushLogger.debug(SmartPushLogger.tag("helper"), "clicks kept for later: " + prefs.getString(SAVED_CLICKS, ""));
    }
}
