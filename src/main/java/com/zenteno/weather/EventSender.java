package com.zenteno.weather;

import android.os.Handler;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.obsalix.iwamobilesdk.traffic.dataType.Type;

/**
 * Sends events as JSON to the collector, one at a time and in order. Until the setup has been set
 * and flushed, events other than the app load wait in a queue; the flush sends the setup and then
 * them. A setup set after the flush is sent at once.
 */
public class EventSender {
    private final boolean queueUntilSetup;
    private final Handler handler;
    private final String collectorUrl;
    private final Gson gson = new Gson();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<String> queue = new ArrayList<>();
    private SetupParams setup;
    private boolean flushed;

    public EventSender(boolean queueUntilSetup, Handler handler, String collectorUrl) {
        this.queueUntilSetup = queueUntilSetup;
        this.handler = handler;
        this.collectorUrl = collectorUrl;
    }

    /**
     * The event is written as JSON now, so later changes to its parts do not reach it.
     */
    public synchronized void send(EventRequest request) {
        String json = gson.toJson(request);
        if (queueUntilSetup && !flushed && request.type != Type.LOAD) {
            queue.add(json);
        } else {
            post("/event", json);
        }
    }

    public synchronized void setSetup(SetupParams setup) {
        this.setup = setup;
        if (flushed) {
            post("/setup", gson.toJson(setup));
        }
    }

    public synchronized void flush() {
        if (setup == null) {
            return;
        }
        flushed = true;
        post("/setup", gson.toJson(setup));
        for (String json : queue) {
            post("/event", json);
        }
        queue.clear();
    }

    private void post(final String path, final String json) {
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(collectorUrl + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                connection.disconnect();
                handler.post(() -> Logger.log("sent %s: %d", path, code));
            } catch (IOException e) {
                handler.post(() -> Logger.log("not sent %s: %s", path, e));
            }
        });
    }
}
