package com.zenteno.weather

/**
 * Wraps the initializer in a LazyImpl; the supplier is not called here.
 */
public fun <T> lazy(initializer: ValueSupplier<out T>): Lazy<T> = LazyImpl(initializer)
