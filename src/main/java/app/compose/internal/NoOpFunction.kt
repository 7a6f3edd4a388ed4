/*
 * A one-argument RenderScope callback whose invoke does nothing. INSTANCE is one shared instance
 * with arity 1.
 */
package app.compose.internal

import graphics.RenderScope
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class NoOpFunction(arity: Int) : Lambda<Unit>(arity), Function1<RenderScope?, Unit> {
        override fun invoke(scope: RenderScope?) {}

        companion object {
            @JvmField
            val INSTANCE = NoOpFunction(1)
        }
    }
