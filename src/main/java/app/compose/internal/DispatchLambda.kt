/*
 * A single Function1 whose behaviour is fixed by the constructor. The (startIndex, endIndex,
 * table, window) constructor sets kind 0: invoke takes an Interval and writes each overlapping
 * index's key into the ObjectIntTable (key to index) and into the KeyWindow's keys. The
 * two-PlacedItem constructor sets kind 1, with startIndex and endIndex reused as offsets: invoke
 * takes a PlacementContext and places each non-null item at x 0 and its offset.
 */
package app.compose.internal

import hashing.ObjectIntTable
import kotlin.Unit
import kotlin.jvm.internal.Lambda
import lazylist.IntervalContent
import placement.PlacedItem
import placement.PlacementContext

class DispatchLambda : Lambda<Unit>, Function1<Any?, Unit> {
    @JvmField val kind: Int
    @JvmField val startIndex: Int
    @JvmField val endIndex: Int
    @JvmField val target: Any?
    @JvmField val target2: Any?

    constructor(startIndex: Int, endIndex: Int, table: ObjectIntTable?, window: KeyWindow?) : super(1) {
        kind = 0
        this.startIndex = startIndex
        this.endIndex = endIndex
        target = table
        target2 = window
    }

    constructor(first: PlacedItem?, firstOffset: Int, second: PlacedItem?, secondOffset: Int) : super(1) {
        kind = 1
        target = first
        startIndex = firstOffset
        target2 = second
        endIndex = secondOffset
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val c = p1 as Interval
                val onStart = (c.value as IntervalContent).onStart
                // Clamp to the overlap. For example, an interval starting at 10 with size 5 and a
                // range of 12..20 gives i = 12 and end = 14. With no overlap, i > end and nothing
                // is written.
                var i = maxOf(startIndex, c.startIndex)
                val end = minOf(endIndex, (c.size + c.startIndex) - 1)
                if (i <= end) {
                    while (true) {
                        // If onStart is null, or it returns null, DefaultItemKey(i) is used as the
                        // key.
                        val o = onStart?.invoke(i - c.startIndex) ?: DefaultItemKey(i)
                        val table = target as ObjectIntTable
                        val found = table.findInsertIndex(o)
                        // A negative result encodes the free slot as its bitwise complement.
                        val slot = if (found >= 0) found else found.inv()
                        table.keys[slot] = o
                        table.values[slot] = i
                        val window = target2 as KeyWindow
                        (window.keys as Array<Any?>)[i - window.offset] = o
                        if (i == end) break
                        i++
                    }
                }
            }
            else -> {
                val c = p1 as PlacementContext
                (target as PlacedItem?)?.let { PlacementContext.placeAt(c, it, 0, startIndex) }
                (target2 as PlacedItem?)?.let { PlacementContext.placeAt(c, it, 0, endIndex) }
            }
        }
    }
}
