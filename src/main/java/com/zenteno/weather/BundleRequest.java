package com.zenteno.weather;

import android.os.Bundle;

/**
 * A request answered with a bundle: the reply's "data" bundle.
 */
public final class BundleRequest extends MessengerRequest<Bundle> {
    public BundleRequest(int id, int what, Bundle data) {
        super(id, what, data);
    }

    @Override
    public void onResponse(Bundle response) {
        Bundle data = response.getBundle("data");
        completionSource.setResult(data == null ? Bundle.EMPTY : data);
    }
}
