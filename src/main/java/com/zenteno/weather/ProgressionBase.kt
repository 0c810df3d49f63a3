package com.zenteno.weather

/**
 * The empty progression: its first element lies past its last.
 */
open class ProgressionBase : IntProgression(1, 0, 1)
