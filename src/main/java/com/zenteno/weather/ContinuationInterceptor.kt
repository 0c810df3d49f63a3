package com.zenteno.weather

/**
 * [CoroutineContext] element that works on continuations.
 */
public interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * The key of this element type.
     */
    companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    /**
     * Returns a continuation that wraps the given one, or the same instance.
     */
    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * Takes a continuation previously returned by interceptContinuation.
     */
    public fun releaseInterceptedContinuation(continuation: Continuation<*>)
}
