/*
 * Process-wide client that numbers Bundle requests and places them on a request queue, returning
 * the Task that each request's completion source finishes. getInstance creates the single instance
 * lazily with a one-thread scheduled executor. enqueue and nextMessageId are synchronized on the
 * client, so ids are unique and replacing a queue that refuses requests happens atomically.
 */
package com.zenteno.weather;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class MessengerIpcClient {

    public static MessengerIpcClient instance;
    public final Context context;
    public final ScheduledExecutorService executor;

    public RequestQueue queue = new RequestQueue(this, null);

    public int nextId = 1;

    public MessengerIpcClient(Context context, ScheduledExecutorService scheduledExecutorService) {
        this.executor = scheduledExecutorService;
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static ScheduledExecutorService getExecutor(MessengerIpcClient messengerIpcClient) {
        return messengerIpcClient.executor;
    }

    public static Context getContext(MessengerIpcClient messengerIpcClient) {
        return messengerIpcClient.context;
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one client; the Context
     * passed on later calls is ignored.
     */
    public static synchronized MessengerIpcClient getInstance(Context context) {
        if (instance == null) {
            instance = new MessengerIpcClient(context, Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient")));
        }
        return instance;
    }

    public final Task<Bundle> sendBundle(int i, Bundle bundle) {
        return enqueue(new BundleRequest(nextMessageId(), 1, bundle));
    }

    public final synchronized <T> Task<T> enqueue(MessengerRequest<T> messengerRequest) {
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
            Log.d("MessengerIpcClient", "Queueing " + messengerRequest);
        }
        // The current queue refuses new requests once it is done; start a fresh one then.
        if (!this.queue.add(messengerRequest)) {
            this.queue = new RequestQueue(this, null);
            this.queue.add(messengerRequest);
        }
        return messengerRequest.completionSource.getTask();
    }

    public final synchronized int nextMessageId() {
        // Post-increment hands out 1, 2, 3 and so on, starting from the field's initial value.
        return this.nextId++;
    }
}
