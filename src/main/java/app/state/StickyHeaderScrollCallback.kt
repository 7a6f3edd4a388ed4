/*
 * Zero-argument function capturing a layout manager, position, o0_2 and v0_2; invoking it passes
 * all four to the manager's static helper y for kind 0 or z for any other kind, returning the
 * result.
 */
package app.state

import androidx.recyclerview.widget.o0_2
import androidx.recyclerview.widget.v0_2
import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class StickyHeaderScrollCallback(val layoutManager: StickyHeaderLinearLayoutManager, val position: Int, val recycler: o0_2, val state: v0_2, val kind: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke() = when (kind) {
        0 -> StickyHeaderLinearLayoutManager.y(layoutManager, position, recycler, state)

        else -> StickyHeaderLinearLayoutManager.z(layoutManager, position, recycler, state)
    }
}
