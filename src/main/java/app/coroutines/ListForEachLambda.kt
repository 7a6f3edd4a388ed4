/*
 * Runs one action over every item in a list, chosen by kind: place, placeRelative, placeWithLayer,
 * or calling each item as a function on the receiver.
 */
package app.coroutines

import layout.Placeable
import layout.PlacementScope

internal class ListForEachLambda(
    private val items: List<Any?>,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                // Every element must be a Placeable, placed at offset zero, or the cast throws
                // ClassCastException.
                val scope = receiver as PlacementScope
                for (i in items) {
                    PlacementScope.place(scope, i as Placeable, 0, 0)
                }
            }
            1 -> {
                val scope = receiver as PlacementScope
                for (i in items) {
                    PlacementScope.placeRelative(scope, i as Placeable, 0, 0)
                }
            }
            2 -> {
                val scope = receiver as PlacementScope
                for (i in items) {
                    PlacementScope.placeRelative(scope, i as Placeable, 0, 0)
                }
            }
            3 -> {
                // Here items are functions, each given the same receiver, which need not be a
                // PlacementScope; their results are discarded.
                for (i in items) {
                    val handler = i as (Any?) -> Any?
                    handler.invoke(receiver)
                }
            }
            else -> {
                val scope = receiver as PlacementScope
                for (i in items) {
                    PlacementScope.placeWithLayer(scope, i as Placeable, 0, 0)
                }
            }
        }
    }
}
