package com.zenteno.weather;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import pogoda.weather.R;

/**
 * The app's one Volley queue; the weather API's relative addresses go to the base URL setting.
 */
public final class RequestManager {
    public static final String TAG = "pogoda.weather.requests";

    private static RequestManager instance;

    private final RequestQueue queue;

    private RequestManager(Context context) {
        final String baseUrl = context.getString(R.string.weather_api_url);
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack(url -> url.startsWith("/") ? baseUrl + url : url)));
        // Without start the queue would hold requests but never dispatch them.
        queue.start();
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds on to an activity.
            instance = new RequestManager(context.getApplicationContext());
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        queue.add(request);
    }
}
