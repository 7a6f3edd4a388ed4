/*
 * Zero-argument function over untyped captured values whose meaning depends on kind; each branch
 * casts them to the types it needs, so a mismatched value throws ClassCastException on invoke.
 */
package app.state

import actions.ActionCallback
import android.view.View
import androidx.recyclerview.widget.o0_2
import androidx.recyclerview.widget.v0_2
import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager
import io.ktor.client.engine.cio.l_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import connection.ConnectionSettings

class StickyHeaderViewCallback(val owner: Any, val view: Any, val position: Int, val recycler: Any, val state: Any, val kind: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke() = when (kind) {


        0 -> StickyHeaderLinearLayoutManager.w(owner as StickyHeaderLinearLayoutManager, view as View, position, recycler as o0_2, state as v0_2)

        else -> {
            // Other kinds build an l_2 from the view string, position, e_2.y of owner, three
            // endpoint fields and a kind-13 ActionCallback carrying state.
            val connected = com.bumptech.glide.e_2.y(owner as ConnectionSettings)
            l_2.n
            val endpoint = recycler as io.ktor.client.engine.cio.d_2
            val callback = ActionCallback(13, endpoint, state as String)
            l_2(view as String, position, connected, endpoint.d, endpoint.h, endpoint.j, callback)
        }
    }
}
