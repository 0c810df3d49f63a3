package com.zenteno.weather

/**
 * Wraps the initializer in a LazyImpl; the supplier is not called here.
 */
public fun <T> lazy(initializer: ValueSupplier<out T>): Lazy<T> = LazyImpl(initializer)

/**
 * Lets a [Lazy] serve as a property delegate: the property reads its value.
 */
public operator fun <T> Lazy<T>.getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>): T = value
