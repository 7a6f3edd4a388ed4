/*
 * Captures a StickyHeaderLinearLayoutManager and a v0_2 in a zero-argument function that, when
 * invoked, passes both to one of six static helpers on the manager chosen by kind and returns that
 * helper's result; any kind outside 0 to 4 calls v.
 */
package app.state

import androidx.recyclerview.widget.v0_2
import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class StickyHeaderCallback(val layoutManager: StickyHeaderLinearLayoutManager, val state: v0_2, val kind: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke() = when (kind) {
        0 -> StickyHeaderLinearLayoutManager.p(layoutManager, state)

        1 -> StickyHeaderLinearLayoutManager.q(layoutManager, state)

        2 -> StickyHeaderLinearLayoutManager.r(layoutManager, state)

        3 -> StickyHeaderLinearLayoutManager.t(layoutManager, state)


        4 -> StickyHeaderLinearLayoutManager.u(layoutManager, state)

        else -> StickyHeaderLinearLayoutManager.v(layoutManager, state)
    }
}
