/*
 * Holds five composable lambdas as singleton fields, each wrapped once by o_2 with a fixed key.
 * Two of them draw the same f_2.u() icon with an empty description, one emits nothing past the
 * changed-bit check, and one shows the inp_connecting string. The last one builds a layout node by
 * hand, from g0_2.a's result and a base modifier, and then emits three children into it: an O1_2.a
 * call, a b_2.d call given that modifier with 8, and the inp_connecting_message text.
 */
package vet.inpulse.android.devicepicker

import A.g0_2
import A.h_2
import J.O1_2
import J.V2_2
import J.W0_2
import O.J0_2
import O.n_2
import O.r_2
import O.x_2
import W.o_2
import app.support.b_2
import app.work.model.f_2
import s0.X_2
import u0.j
import u0.t0_2
import vet.inpulse.android.R

internal object `ComposableSingletons$DevicePickerKt` {
	internal val `lambda-1`: Function2<n_2, Int, Unit> = o_2(-2051458706, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			W0_2.a(f_2.u(), "", null, 0L, composer, 48, 12)
		} else {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-2`: Function2<n_2, Int, Unit> = o_2(1191130294, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			W0_2.a(f_2.u(), "", null, 0L, composer, 48, 12)
		} else {
			(composer as r_2).N()
		}
	}, false)

	/**
	 * When the mask does not match or A() is false, this body does nothing at all, so it can be
	 * passed wherever an empty slot is needed.
	 */
	internal val `lambda-3`: Function2<n_2, Int, Unit> = o_2(-2060451094, { composer: n_2, changed: Int ->
		if (changed and 0xb == 2 && (composer as r_2).A()) {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-4`: Function2<n_2, Int, Unit> = o_2(1366591661, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			V2_2.b(com.bumptech.glide.c_2.K(composer, R.string.inp_connecting), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
		} else {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-5`: Function2<n_2, Int, Unit> = o_2(-1786028050, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			val composerImpl = composer as r_2
			// S is called with fixed keys before the node is created. The closing L1.a_2.r call at
			// the end of the body follows the children, so any new child must go between these two
			// calls.
			composerImpl.S(693286680)
			val modifier = a0.i_2.a
			val measurePolicy = g0_2.a(h_2.a, a0.a_2.d, composerImpl)
			composerImpl.S(-1323940314)
			val keyHash = composerImpl.P_3
			val localMap = composerImpl.o()
			val nodeFactory = j.b
			val materialized = X_2.i(modifier)
			// If the composer's field a is not a t0_2, x_2.t() runs and a NullPointerException is
			// thrown. The node below is therefore built only for that type.
			if (composerImpl.a !is t0_2) {
				x_2.t()
				throw NullPointerException()
			}
			composerImpl.V()
			// O_3 decides between passing nodeFactory to n and calling g0(). Both x_2.F calls that
			// follow run in either case.
			if (composerImpl.O_3) {
				composerImpl.n(nodeFactory)
			} else {
				composerImpl.g0()
			}
			x_2.F(composerImpl, measurePolicy, j.e)
			x_2.F(composerImpl, localMap, j.d)
			val setCompositeKeyHash = j.f
			// The L1.a_2.p step is skipped only when O_3 is false and I() still equals the keyHash
			// read from P_3 above.
			if (composerImpl.O_3 || composerImpl.I() != keyHash) {
				L1.a_2.p(keyHash, composerImpl, keyHash, setCompositeKeyHash)
			}
			// L1.a_2.q receives the materialized modifier and a J0_2 built around the composer
			// before the three children are emitted.
			L1.a_2.q(0, materialized, J0_2(composerImpl), composerImpl, 2058660585)
			O1_2.a(null, 0L, 0.0f, 0L, 0, composerImpl, 0, 31)
			b_2.d(composerImpl, androidx.compose.foundation.layout.c_2.i(modifier, 8))
			V2_2.b(com.bumptech.glide.c_2.K(composerImpl, R.string.inp_connecting_message), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 131070)
			L1.a_2.r(composerImpl, false, true, false, false)
		} else {
			(composer as r_2).N()
		}
	}, false)
}
