/*
 * Zero-argument function over a position: kind 0 hands target, as a
 * StickyHeaderLinearLayoutManager, to the static helper s; other kinds cast target to ItemHolder
 * and return source.itemAt(position).
 */
package app.state

import app.coroutines.ItemHolder
import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class StickyHeaderPositionCallback(val position: Int, val kind: Int, val target: Any) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke() = when (kind) {
        0 -> StickyHeaderLinearLayoutManager.s(target as StickyHeaderLinearLayoutManager, position)


        else -> ((target as ItemHolder).source).itemAt(position)
    }
}
