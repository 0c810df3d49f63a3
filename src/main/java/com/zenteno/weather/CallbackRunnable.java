package com.zenteno.weather;

/**
 * Defers a dispatch so it can be posted to an executor or handler.
 */
public final class CallbackRunnable implements Runnable {
  public final CallbackTarget target;

  public final CallbackHandler handler;

  public final ErrorCallback callback;

  public final CallbackResolver resolver;

  public CallbackRunnable(CallbackTarget target, CallbackHandler handler, ErrorCallback callback,
      CallbackResolver resolver) {
    this.target = target;
    this.handler = handler;
    this.callback = callback;
    this.resolver = resolver;
  }

  public static Runnable create(CallbackTarget target, CallbackHandler handler,
      ErrorCallback callback, CallbackResolver resolver) {
    return new CallbackRunnable(target, handler, callback, resolver);
  }

  @Override
  public void run() {
    CallbackTarget.dispatch(target, handler, callback, resolver);
  }
}
