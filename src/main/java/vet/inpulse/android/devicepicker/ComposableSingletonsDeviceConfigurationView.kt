/*
 * Holds five composable lambdas as fields of a singleton object, so every caller reuses the same
 * instance. Each lambda is wrapped once by o_2 with a fixed key number and false. Each body first
 * tests the changed bits together with the composer's A() and calls only N() when that test
 * passes. Two bodies emit nothing else. One draws a cross-shaped vector that is built on first use
 * and cached in a static field, one calls S_2.a, and one shows a DeviceConfigurationField with
 * fixed Wi-Fi strings.
 */
package vet.inpulse.android.devicepicker

import J.S_2
import J.W0_2
import O.n_2
import O.r_2
import W.o_2
import g0.L_2
import g0.s_2

internal object `ComposableSingletons$DeviceConfigurationViewKt` {
	/**
	 * The Function3 bodies mask changed with 0x51 and compare the result to 0x10, while the
	 * Function2 bodies mask with 0xb and compare to 2. In both shapes, content is skipped only
	 * when the mask matches and A() returns true.
	 */
	internal val `lambda-1`: Function3<A.r_2, n_2, Int, Unit> = o_2(-48382088, { _: A.r_2, composer: n_2, changed: Int ->
		if (changed and 0x51 == 0x10 && (composer as r_2).A()) {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-2`: Function2<n_2, Int, Unit> = o_2(1825740840, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			// The vector is read from the static field c_2.d and is built only when that field is
			// null. Later calls reuse the stored result instead of rebuilding the path.
			var clearIcon = com.bumptech.glide.c_2.d
			if (clearIcon == null) {
				// Builds the "Filled.Clear" vector once and caches it
				val builder = k0.c_2("Filled.Clear")
				val fill = L_2(s_2.b)
				val path = E2.c_2(6)
				// The twelve coordinate pairs all lie between 5 and 19 and are symmetric about
				// (12, 12); for example, (19, 6.41) mirrors (5, 17.59).
				path.p(19.0f, 6.41f)
				path.n(17.59f, 5.0f)
				path.n(12.0f, 10.59f)
				path.n(6.41f, 5.0f)
				path.n(5.0f, 6.41f)
				path.n(10.59f, 12.0f)
				path.n(5.0f, 17.59f)
				path.n(6.41f, 19.0f)
				path.n(12.0f, 13.41f)
				path.n(17.59f, 19.0f)
				path.n(19.0f, 17.59f)
				path.n(13.41f, 12.0f)
				path.b()
				k0.c_2.a(builder, path.a, fill)
				clearIcon = builder.b()
				com.bumptech.glide.c_2.d = clearIcon
			}
			W0_2.a(clearIcon, null, null, 0L, composer, 48, 12)
		} else {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-3`: Function3<A.r_2, n_2, Int, Unit> = o_2(1335436041, { _: A.r_2, composer: n_2, changed: Int ->
		if (changed and 0x51 != 0x10 || !(composer as r_2).A()) {
			S_2.a(null, 0L, 0L, null, composer, 0)
		} else {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-4`: Function3<A.r_2, n_2, Int, Unit> = o_2(-1476431328, { _: A.r_2, composer: n_2, changed: Int ->
		if (changed and 0x51 == 0x10 && (composer as r_2).A()) {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-5`: Function2<n_2, Int, Unit> = o_2(-1842263698, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			// Fixed strings, an icon from n0.c_2.K() and a no-op lambda fill the first five
			// arguments. The four slots after them are passed as null.
			DeviceConfigurationField("Wi-Fi", "Wifi connection", n0.c_2.K(), "Desconectado", {}, null, null, null, null, composer, 27702, 480)
		} else {
			(composer as r_2).N()
		}
	}, false)
}
