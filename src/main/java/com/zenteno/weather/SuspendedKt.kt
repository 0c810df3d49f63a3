@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zenteno.weather

import kotlin.coroutines.intrinsics.CoroutineSingletons

/**
 * Returns the marker value of a suspended coroutine.
 */
public fun getCoroutineSuspended(): Any = CoroutineSingletons.COROUTINE_SUSPENDED
