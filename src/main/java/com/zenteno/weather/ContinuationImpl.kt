package com.zenteno.weather

/**
 * A continuation that asks its context's [ContinuationInterceptor] for the continuation to resume,
 * once, and keeps it.
 */
public abstract class ContinuationImpl(override val context: CoroutineContext) : Continuation<Any?> {
    private var intercepted: Continuation<Any?>? = null

    public fun intercepted(): Continuation<Any?> =
        intercepted ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
            .also { intercepted = it }
}
