/*
 * Lets a SwipeRefreshLayout decide whether pull-to-refresh may start by asking a chosen view, not
 * its direct child, whether it can scroll up. From childToCheckScroll the search follows first
 * children only, and the first NestedScrollView or RecyclerView met answers; if none is met the
 * answer is false, and with no view set the layout's own View check is used.
 */
package vet.inpulse.incardio.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.core.view.iterator
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.epoxy.EpoxyRecyclerView

class MySwipeRefreshLayout(context: Context, attributeSet: AttributeSet?) :
    SwipeRefreshLayout(context, attributeSet) {
    var childToCheckScroll: View? = null

    private fun traverseChildren(
        view: View,
        circuitBreaker: (View) -> Boolean,
    ): Boolean {

        if (circuitBreaker(view))
            return true

        if (view is ViewGroup) {
            val vg = view
            // Only the first child is followed.
            val iterator = vg.iterator()
            if (iterator.hasNext())
                return traverseChildren(iterator.next(), circuitBreaker)
        }
        return false
    }

    /**
     * Direction -1 means upward, and true here keeps the refresh gesture from starting.
     */
    override fun canChildScrollUp(): Boolean = canScrollVertically(-1)

    override fun canScrollVertically(direction: Int): Boolean = childToCheckScroll?.let { v ->
        traverseChildren(v) { view ->
            when (view) {
                is NestedScrollView, is RecyclerView, is EpoxyRecyclerView -> {
                    view.canScrollVertically(direction)
                }
                else -> false
            }
        }
    } ?: super.canScrollVertically(direction)
}
