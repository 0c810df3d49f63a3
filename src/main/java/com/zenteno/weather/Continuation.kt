/*
 * Declares an object that is resumed with a Result and carries a CoroutineContext.
 */
package com.zenteno.weather

public interface Continuation<in T> {
    public val context: CoroutineContext

    public fun resumeWith(result: Result<T>)
}
