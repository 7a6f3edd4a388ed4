/*
 * Float counterpart of the double range, with the same <= comparison; toString prints the bounds
 * in parentheses, as in (0.0..3.0).
 */
package vet.inpulse.shared.all.utils

import kotlin.ranges.ClosedFloatingPointRange

class ClosedFloatRange(
    override val start: Float,
    override val endInclusive: Float
) : ClosedFloatingPointRange<Float> {
    override fun lessThanOrEquals(a: Float, b: Float): Boolean = a <= b
    override fun toString(): String = "($start..$endInclusive)"
}
