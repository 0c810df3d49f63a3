package com.zenteno.weather;

/**
 * The owner of a callback; once cancelled, no result reaches it.
 */
public class CallbackTarget implements Cancelable {
    private volatile boolean cancelled;

    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * Resolves the value and hands it to the handler; a failure goes to the error callback.
     */
    public static void dispatch(CallbackTarget target, CallbackHandler handler, ErrorCallback callback, CallbackResolver resolver) {
        if (target.cancelled) {
            return;
        }
        Object value;
        try {
            value = resolver.resolve();
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        handler.handle(value);
    }
}
