/*
 * Picks one composable body by kind; each takes a composer and a changed-flags number and calls
 * content with a scope or modifier, the composer and an int. Kinds 0, 3, 4 and every unmatched
 * value emit a layout node around content with one shared call sequence. Kinds 1, 5 and 6 only
 * forward to content. Kind 2 provides a derived text style and passes content on through a nested
 * instance of kind 1. Each branch first tests the flags and may call N() in place of its body.
 */
package app.compose.lambdas

import androidx.compose.foundation.layout.FillElement
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

/**
 * kind is fixed at construction and chosen again on every invoke; a value outside 0 to 6 falls
 * into the else branch, so a new kind has to be added before else to get its own body.
 */
class ContentLambda(
    @JvmField val kind: Int,
    @JvmField val content: Function3<Any?, Any?, Any?, Any?>,
) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {

    /**
     * p1 must be an O.n_2 that is also an O.r_2, and p2 a Number, or the casts throw
     * ClassCastException; the arity 2 given to Lambda matches these two parameters.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ) {
        // These four values are read on every call, whatever the kind: rowScope goes to kinds 0, 1
        // and 6, columnScope to 3, 4 and else, horizontalAlignment to the column measure policy,
        // and emptyModifier to kinds 4, 5 and else.
        val rowScope: A.i0_2 = A.i0_2.a
        val columnScope: A.x_2 = A.x_2.a
        val horizontalAlignment: a0.b_2 = a0.a_2.f
        val emptyModifier: a0.i_2 = a0.i_2.a

        when (kind) {
            // Row filling its parent, content gets the row scope
            0 -> {
                // The flags test keeps bits 0, 1 and 3 (0xb) and equals 2 only when bit 1 is set
                // and bits 0 and 3 are clear: 6 gives 2 and passes, 3 gives 3 and fails; A() is
                // asked only after a pass because && short-circuits.
                val composer = p1 as O.n_2
                // Skip when nothing changed and the composer is skipping
                if (((p2 as Number).toInt() and 0xb) == 2 && (composer as O.r_2).A()) {
                    (composer as O.r_2).N()
                } else {
                    // The fill modifier is used only to compute materialized, while measurePolicy
                    // is built from the row arrangement, the vertical alignment and the composer.
                    val fillModifier: FillElement = androidx.compose.foundation.layout.c_2.b
                    val arrangement: A.d_2 = A.h_2.b
                    val verticalAlignment: a0.c_2 = a0.a_2.e
                    val impl = composer as O.r_2
                    // The S keys are fixed numbers; -1323940314 recurs in all four layout branches
                    // and -483455358 in the three column branches, and keyHash is read only after
                    // both S calls.
                    impl.S(693286680)
                    val measurePolicy: s0.G_2 = A.g0_2.a(arrangement, verticalAlignment, impl)
                    impl.S(-1323940314)
                    val keyHash = impl.P_3
                    val locals: O.p0_2 = impl.o()
                    val nodeFactory: u0.p_2 = u0.j.b
                    val materialized: W.o_2 = s0.X_2.i(fillModifier)
                    // If impl.a is not a u0.t0_2, O.x_2.t() runs and a NullPointerException is
                    // thrown before V() or any node call, so the steps below never run with
                    // another type.
                    if (impl.a !is u0.t0_2) {
                        O.x_2.t()
                        throw NullPointerException()
                    }
                    impl.V()
                    // O_3 chooses between n(nodeFactory) and g0(); the same flag is read again
                    // below, so p always runs when n was taken.
                    if (impl.O_3) {
                        impl.n(nodeFactory)
                    } else {
                        impl.g0()
                    }
                    O.x_2.F(impl, measurePolicy, u0.j.e)
                    O.x_2.F(impl, locals, u0.j.d)
                    val setKeyHash: u0.i_2 = u0.j.f
                    // p runs when O_3 is set or I() differs from keyHash, e.g. I() 5 against
                    // keyHash 7; with both equal and O_3 false it is skipped.
                    if (impl.O_3 || impl.I() != keyHash) {
                        L1.a_2.p(keyHash, impl, keyHash, setKeyHash)
                    }
                    // content runs between this q call, which gets materialized and O.J0_2(impl),
                    // and the r call after it; every layout branch uses the same bracket.
                    L1.a_2.q(0, materialized, O.J0_2(impl), impl, 2058660585)
                    content.invoke(rowScope, impl, 6)
                    L1.a_2.r(impl, false, true, false, false)
                }
            }
            1 -> {
                val composer = p1 as O.n_2
                if (((p2 as Number).toInt() and 0xb) == 2 && (composer as O.r_2).A()) {
                    (composer as O.r_2).N()
                } else {
                    // Flag 0 is passed here; kind 2 builds instances of this kind, so content then
                    // runs inside the style it provides.
                    content.invoke(rowScope, composer, 0)
                }
            }
            // Content shown under the adjusted text style
            2 -> {
                val composer = p1 as O.n_2
                if (((p2 as Number).toInt() and 0xb) == 2 && (composer as O.r_2).A()) {
                    (composer as O.r_2).N()
                } else {
                    // The current TextStyles is read from the composer through textStylesLocal,
                    // and its contentStyle goes with FontSizes.contentSize to C0.A_2.a to build
                    // the provided style; W.t_2.b gets key 915155142 and a new ContentLambda(1,
                    // content) made on every call.
                    val textStylesLocal: O.d1_2 = TextStyleLocals.textStyles
                    TextStyleProvider.provide(
                        C0.A_2.a(
                            ((composer as O.r_2).l(textStylesLocal) as TextStyles).contentStyle,
                            0L,
                            FontSizes.contentSize,
                            null,
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            16777213,
                        ),
                        W.t_2.b(composer, 915155142, ContentLambda(1, content)),
                        composer,
                        48,
                    )
                }
            }
            // Column filling its parent, content gets the column scope
            3 -> {
                val composer = p1 as O.n_2
                if (((p2 as Number).toInt() and 0xb) == 2 && (composer as O.r_2).A()) {
                    (composer as O.r_2).N()
                } else {
                    // Same sequence as kind 0, but with the c_2.c fill modifier, key -483455358
                    // and a measure policy from horizontalAlignment; content gets columnScope.
                    val fillModifier: FillElement = androidx.compose.foundation.layout.c_2.c
                    val impl = composer as O.r_2
                    impl.S(-483455358)
                    val arrangement: A.d_2 = A.h_2.a
                    val measurePolicy: s0.G_2 = A.v_2.a(horizontalAlignment, impl)
                    impl.S(-1323940314)
                    val keyHash = impl.P_3
                    val locals: O.p0_2 = impl.o()
                    val nodeFactory: u0.p_2 = u0.j.b
                    val materialized: W.o_2 = s0.X_2.i(fillModifier)
                    if (impl.a !is u0.t0_2) {
                        O.x_2.t()
                        throw NullPointerException()
                    }
                    impl.V()
                    if (impl.O_3) {
                        impl.n(nodeFactory)
                    } else {
                        impl.g0()
                    }
                    O.x_2.F(impl, measurePolicy, u0.j.e)
                    O.x_2.F(impl, locals, u0.j.d)
                    val setKeyHash: u0.i_2 = u0.j.f
                    if (impl.O_3 || impl.I() != keyHash) {
                        L1.a_2.p(keyHash, impl, keyHash, setKeyHash)
                    }
                    L1.a_2.q(0, materialized, O.J0_2(impl), impl, 2058660585)
                    content.invoke(columnScope, impl, 6)
                    L1.a_2.r(impl, false, true, false, false)
                }
            }
            // Column without modifier, content gets the column scope
            4 -> {
                val composer = p1 as O.n_2
                if (((p2 as Number).toInt() and 0xb) == 2 && (composer as O.r_2).A()) {
                    (composer as O.r_2).N()
                } else {
                    val impl = composer as O.r_2
                    impl.S(-483455358)
                    val arrangement: A.d_2 = A.h_2.a
                    val measurePolicy: s0.G_2 = A.v_2.a(horizontalAlignment, impl)
                    impl.S(-1323940314)
                    val keyHash = impl.P_3
                    val locals: O.p0_2 = impl.o()
                    val nodeFactory: u0.p_2 = u0.j.b
                    // Differs from kind 3 only in materializing emptyModifier instead of a fill
                    // modifier.
                    val materialized: W.o_2 = s0.X_2.i(emptyModifier)
                    if (impl.a !is u0.t0_2) {
                        O.x_2.t()
                        throw NullPointerException()
                    }
                    impl.V()
                    if (impl.O_3) {
                        impl.n(nodeFactory)
                    } else {
                        impl.g0()
                    }
                    O.x_2.F(impl, measurePolicy, u0.j.e)
                    O.x_2.F(impl, locals, u0.j.d)
                    val setKeyHash: u0.i_2 = u0.j.f
                    if (impl.O_3 || impl.I() != keyHash) {
                        L1.a_2.p(keyHash, impl, keyHash, setKeyHash)
                    }
                    L1.a_2.q(0, materialized, O.J0_2(impl), impl, 2058660585)
                    content.invoke(columnScope, impl, 6)
                    L1.a_2.r(impl, false, true, false, false)
                }
            }
            5 -> {
                val composer = p1 as O.n_2
                if (((p2 as Number).toInt() and 0xb) == 2 && (composer as O.r_2).A()) {
                    (composer as O.r_2).N()
                } else {
                    // The first argument here is emptyModifier, not a scope, and the int is 54.
                    content.invoke(emptyModifier, composer, 54)
                }
            }
            6 -> {
                val composer = p1 as O.n_2
                // Mask 3 keeps only bits 0 and 1, so bit 3 no longer matters: 10 gives 2 and
                // passes here, while 10 and 0xb gives 10 and fails in the branches above.
                if (((p2 as Number).toInt() and 3) == 2 && (composer as O.r_2).A()) {
                    (composer as O.r_2).N()
                } else {
                    content.invoke(rowScope, composer, 0)
                }
            }
            else -> {
                val composer = p1 as O.n_2
                if (((p2 as Number).toInt() and 3) == 2 && (composer as O.r_2).A()) {
                    (composer as O.r_2).N()
                } else {
                    // Same body as kind 4, reached by 7 and any other unmatched kind, and gated by
                    // the mask-3 test of kind 6.
                    val impl = composer as O.r_2
                    impl.S(-483455358)
                    val arrangement: A.d_2 = A.h_2.a
                    val measurePolicy: s0.G_2 = A.v_2.a(horizontalAlignment, impl)
                    impl.S(-1323940314)
                    val keyHash = impl.P_3
                    val locals: O.p0_2 = impl.o()
                    val nodeFactory: u0.p_2 = u0.j.b
                    val materialized: W.o_2 = s0.X_2.i(emptyModifier)
                    if (impl.a !is u0.t0_2) {
                        O.x_2.t()
                        throw NullPointerException()
                    }
                    impl.V()
                    if (impl.O_3) {
                        impl.n(nodeFactory)
                    } else {
                        impl.g0()
                    }
                    O.x_2.F(impl, measurePolicy, u0.j.e)
                    O.x_2.F(impl, locals, u0.j.d)
                    val setKeyHash: u0.i_2 = u0.j.f
                    if (impl.O_3 || impl.I() != keyHash) {
                        L1.a_2.p(keyHash, impl, keyHash, setKeyHash)
                    }
                    L1.a_2.q(0, materialized, O.J0_2(impl), impl, 2058660585)
                    content.invoke(columnScope, impl, 6)
                    L1.a_2.r(impl, false, true, false, false)
                }
            }
        }
    }
}
