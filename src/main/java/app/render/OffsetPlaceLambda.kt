/*
 * Places one measured child at zero on one axis and at a computed offset on the other: a non-null
 * guide fixes x at 0 and computes y, and a null guide fixes y at 0 and computes x.
 */
package app.render

import kotlin.jvm.internal.Lambda
import measure.AlignmentGuide
import measure.MeasuredItem
import measure.PlacingScope
import unit.DpUtil

class OffsetPlaceLambda(
    @JvmField val arrangement: AlignmentGuide?,
    @JvmField val startPosition: Float,
    @JvmField val bias: Int,
    @JvmField val containerWidth: Int,
    @JvmField val totalSpacing: Int,
    @JvmField val placeable: MeasuredItem,
    @JvmField val containerHeight: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val placementScope = p1 as PlacingScope
        // only a null guide is not horizontal
        val horizontal = arrangement is AlignmentGuide
        // A NaN startPosition puts the child at the far edge, e.g. width 200, spacing 16 and child
        // 50 give x 134; any other value uses bias.
        val newX = if (horizontal) {
            0
        } else if (!DpUtil.areEqual(startPosition, Float.NaN)) {
            bias
        } else {
            containerWidth - totalSpacing - placeable.width
        }
        // The y axis follows the same rule; startPosition only chooses the case and never enters
        // the offset itself.
        val newY = if (!horizontal) {
            0
        } else if (DpUtil.areEqual(startPosition, Float.NaN)) {
            containerHeight - totalSpacing - placeable.height
        } else {
            bias
        }
        PlacingScope.placeRelative(placementScope, placeable, newX, newY)
        return Unit
    }
}
