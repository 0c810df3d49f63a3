package com.zenteno.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.core.content.ContextCompat;

/**
 * Art the host app may ship in place of the SDK's own: the drawable named "smartpush_" and the
 * number of the key (-29 close, -14 back, -15 forward).
 */
public class ResourceProvider {
    private final Context context;

    public ResourceProvider(Context context, Handler handler) {
        this.context = context;
    }

    private int idOf(int key) {
        // The key is negated for the name: key -29 looks up the drawable "smartpush_29".
        return context.getResources().getIdentifier("smartpush_" + (-key), "drawable", context.getPackageName());
    }

    public boolean containsResource(int key) {
        // getIdentifier gives 0 when the host app ships no such drawable.
        return idOf(key) != 0;
    }

    public Drawable getDrawable(int key) {
        return ContextCompat.getDrawable(context, idOf(key));
    }
}
