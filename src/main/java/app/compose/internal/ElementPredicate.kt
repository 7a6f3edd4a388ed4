/*
 * Exposes owner.canExtend as a LayoutCondition, reading elementRef's current element on each test
 * call.
 */
package app.compose.internal

import kotlin.jvm.internal.Ref
import placement.LayoutCondition

class ElementPredicate(
    @JvmField val owner: IntervalTracker,
    @JvmField val elementRef: Ref.ObjectRef<TrackedInterval>,
    @JvmField val index: Int,
) : LayoutCondition {

    override fun test() = owner.canExtend(elementRef.element, index)
}
