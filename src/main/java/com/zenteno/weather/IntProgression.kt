package com.zenteno.weather

/**
 * A progression of values of type `Int`.
 */
public open class IntProgression
    internal constructor
    (start: Int, endInclusive: Int, step: Int) : Iterable<Int> {
    // Rejects a zero step, which would never advance, and Int.MIN_VALUE, whose negation overflows.
    init {
        if (step == 0) throw kotlin.IllegalArgumentException("Step must be non-zero.")
        if (step == Int.MIN_VALUE) throw kotlin.IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    public val first: Int = start

    /**
     * The last element in the progression.
     */
    public val last: Int = getProgressionLastElement(start, endInclusive, step)

    /**
     * The step of the progression.
     */
    public val step: Int = step

    override fun iterator(): Iterator<Int> = IntProgressionIterator(first, last, step)


    public companion object
}
