/*
 * Declares a subclass of ProgressionBase that adds no members.
 */
package com.zenteno.weather

open class EmptyProgression : ProgressionBase()
