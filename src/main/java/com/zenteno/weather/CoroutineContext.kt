package com.zenteno.weather

/**
 * Set of [Element] instances looked up by [Key].
 */
public interface CoroutineContext {
    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    public operator fun <E : Element> get(key: Key<E>): E?

    /**
     * Accumulates the elements of this context, starting with [initial] value and applying [operation].
     */
    public fun <R> fold(initial: R, operation: Function2<R, Element, R>): R

    /**
     * An element of the [CoroutineContext], itself a context.
     */
    public interface Element : CoroutineContext {
        /**
         * A key of this coroutine context element.
         */
        public val key: Key<*>

        /**
         * An element works as a one-element context and returns itself only for its own key.
         */
        override operator fun <E : Element> get(key: Key<E>): E?
    }

    /**
     * Key for the elements of [CoroutineContext]. [E] is a type of element with this key.
     */
    public interface Key<E : Element>
}
