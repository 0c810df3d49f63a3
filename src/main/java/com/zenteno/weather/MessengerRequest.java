package com.zenteno.weather;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * One request sent through a {@link RequestQueue}; its task completes with the reply or fails.
 */
public abstract class MessengerRequest<T> {
    public final int id;
    public final int what;
    public final Bundle data;
    /**
     * Created with the request, so callers can take its task before sending.
     */
    public final TaskCompletionSource<T> completionSource = new TaskCompletionSource<>();

    public MessengerRequest(int id, int what, Bundle data) {
        this.id = id;
        this.what = what;
        this.data = data;
    }

    /**
     * Implementations complete completionSource from the reply bundle.
     */
    public abstract void onResponse(Bundle response);

    /**
     * trySetException, so a failure after the task is already done is ignored instead of throwing.
     */
    public void fail(Exception e) {
        completionSource.trySetException(e);
    }

    @Override
    public String toString() {
        return "Request { what=" + what + " id=" + id + " }";
    }
}
