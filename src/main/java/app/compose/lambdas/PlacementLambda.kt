/*
 * Places one placeable through P_2 calls, with mode picking the call and how offset becomes
 * coordinates.
 */
package app.compose.lambdas

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import s0.P_2
import s0.Q_2

class PlacementLambda(
    @JvmField val offset: Int,
    @JvmField val mode: Int,
    @JvmField val placeable: Q_2,
) : Lambda<Unit>(1), Function1<P_2, Unit> {

    /**
     * This form fixes mode to 1.
     */
    constructor(offset: Int, placeable: Q_2) : this(offset, 1, placeable)

    override fun invoke(placer: P_2): Unit = when (mode) {
        0 -> P_2.c(placer, placeable, 0, -offset)
        // offset 100 and b 40 give 30; Int division truncates.
        1 -> P_2.f(placer, placeable, 0, (offset - placeable.b) / 2)
        2 -> P_2.c(placer, placeable, 0, -offset)
        3 -> {
            val x = -offset / 2
            // offset 10 gives x -5; a_3 20 and Z() 16 move it to -7.
            P_2.h(placer, placeable, x - (placeable.a_3 - placeable.Z()) / 2, x - (placeable.b - placeable.X()) / 2, null, 12)
        }
        else -> P_2.c(placer, placeable, offset / 2, offset / 2)
    }
}
