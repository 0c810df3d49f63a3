package com.zenteno.weather

/**
 * Supplies a value when asked.
 */
public fun interface ValueSupplier<out T> {
    public fun get(): T
}

/**
 * Calls its initializer once, on the first read of [value], and keeps the result.
 */
internal class LazyImpl<out T>(initializer: ValueSupplier<T>) : Lazy<T> {
    /**
     * Dropped after the first read so whatever the initializer holds can be collected.
     */
    private var initializer: ValueSupplier<T>? = initializer
    /**
     * A separate flag, because a null result is a valid computed value.
     */
    private var computed: Boolean = false
    private var result: T? = null

    /**
     * All reads share this instance's lock, so concurrent first reads run the initializer only
     * once.
     */
    override val value: T
        get() = synchronized(this) {
            if (!computed) {
                result = initializer!!.get()
                computed = true
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            result as T
        }
}
