/*
 * Closed range of doubles whose emptiness and membership rest on plain <=, so a NaN bound makes it
 * empty.
 */
package vet.inpulse.shared.all.utils

import kotlin.ranges.ClosedFloatingPointRange

class ClosedDoubleRange(
    override val start: Double,
    override val endInclusive: Double
) : ClosedFloatingPointRange<Double> {
    override fun lessThanOrEquals(a: Double, b: Double): Boolean = a <= b
    override fun toString(): String = "($start..$endInclusive)"
}
