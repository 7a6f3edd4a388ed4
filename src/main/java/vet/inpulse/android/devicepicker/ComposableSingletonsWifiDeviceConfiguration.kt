/*
 * Holds eleven composable lambdas as singleton fields, each wrapped once by o_2. Most of them only
 * show a localized string through V2_2.b or draw a cached cross icon. lambda-8 caches a
 * MutableStateFlow of WifiPopupState and an open flag in the composer, then passes the collected
 * state, the flag and a dismiss lambda to WifiConnectPopup. It also logs every state the flow
 * emits. lambda-10 passes the empty lambda-9 as content to a_2.d, and lambda-11 shows a literal
 * label.
 */
package vet.inpulse.android.devicepicker

import A.h0_2
import J.V2_2
import J.W0_2
import O.M_2
import O.d0_2
import O.m_2
import O.n_2
import O.r_2
import O.x_2
import W.o_2
import android.util.Log
import g0.L_2
import g0.s_2
import kotlinx.coroutines.flow.MutableStateFlow
import vet.inpulse.android.R

internal object `ComposableSingletons$WifiDeviceConfigurationKt` {
	internal val `lambda-1`: Function2<n_2, Int, Unit> = o_2(1676326687, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			// This is the same path as the Clear vector in the device configuration singletons,
			// but it is cached in d_2.a instead of c_2.d. Each field therefore builds and keeps
			// its own copy on first use.
			var closeIcon = com.bumptech.glide.d_2.a
			if (closeIcon == null) {
				// Builds the "Filled.Close" vector once and caches it
				val builder = k0.c_2("Filled.Close")
				val fill = L_2(s_2.b)
				val path = E2.c_2(6)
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
				closeIcon = builder.b()
				com.bumptech.glide.d_2.a = closeIcon
			}
			W0_2.a(closeIcon, "", null, 0L, composer, 48, 12)
		} else {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-2`: Function2<n_2, Int, Unit> = o_2(-92375679, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			V2_2.b(com.bumptech.glide.c_2.K(composer, R.string.inp_password), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
		} else {
			(composer as r_2).N()
		}
	}, false)

	/**
	 * The bodies from here through lambda-7 take an unused h0_2 receiver, so they use the
	 * 0x51/0x10 check. The OK text appears twice, in lambda-4 and lambda-7, as separate instances.
	 */
	internal val `lambda-3`: Function3<h0_2, n_2, Int, Unit> = o_2(-958537217, { _: h0_2, composer: n_2, changed: Int ->
		if (changed and 0x51 != 0x10 || !(composer as r_2).A()) {
			V2_2.b(com.bumptech.glide.c_2.K(composer, R.string.inp_configure), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
		} else {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-4`: Function3<h0_2, n_2, Int, Unit> = o_2(223695518, { _: h0_2, composer: n_2, changed: Int ->
		if (changed and 0x51 != 0x10 || !(composer as r_2).A()) {
			V2_2.b(com.bumptech.glide.c_2.K(composer, R.string.inp_ok), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
		} else {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-5`: Function3<h0_2, n_2, Int, Unit> = o_2(1405928253, { _: h0_2, composer: n_2, changed: Int ->
		if (changed and 0x51 != 0x10 || !(composer as r_2).A()) {
			V2_2.b(com.bumptech.glide.c_2.K(composer, R.string.inp_disconnect), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
		} else {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-6`: Function3<h0_2, n_2, Int, Unit> = o_2(419383289, { _: h0_2, composer: n_2, changed: Int ->
		if (changed and 0x51 != 0x10 || !(composer as r_2).A()) {
			V2_2.b(com.bumptech.glide.c_2.K(composer, R.string.inp_cancel), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
		} else {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-7`: Function3<h0_2, n_2, Int, Unit> = o_2(230946914, { _: h0_2, composer: n_2, changed: Int ->
		if (changed and 0x51 != 0x10 || !(composer as r_2).A()) {
			V2_2.b(com.bumptech.glide.c_2.K(composer, R.string.inp_ok), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
		} else {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-8`: Function2<n_2, Int, Unit> = o_2(1072920872, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			val composerImpl = composer as r_2
			composerImpl.S(1979458844)
			var rememberedFlow = composerImpl.I()
			val empty = m_2.a
			if (rememberedFlow === empty) {
				// The flow starts in the Password state with a fixed network name and a callback
				// that ignores its String argument. Because the flow is cached, it is not
				// recreated on later runs and keeps any state emitted into it.
				rememberedFlow = MutableStateFlow<WifiPopupState>(WifiPopupState.Password("SSID DA REDE", { _: String -> }))
				composerImpl.d0(rememberedFlow)
			}
			val wifiState = rememberedFlow as MutableStateFlow<WifiPopupState>
			composerImpl.s(false)
			// x_2.o receives the flow and the composer. The value of its result is read below as
			// the current WifiPopupState.
			val collectedState = x_2.o(wifiState, composerImpl)
			composerImpl.S(1979464615)
			var rememberedOpen = composerImpl.I()
			if (rememberedOpen === empty) {
				// The flag starts as true, so WifiConnectPopup receives true until dismiss sets it
				// to false. Nothing in this body sets it back to true.
				rememberedOpen = x_2.y(true)
				composerImpl.d0(rememberedOpen)
			}
			val isOpen = rememberedOpen as d0_2
			composerImpl.s(false)
			val state = collectedState.value as WifiPopupState
			val open = isOpen.value as Boolean
			composerImpl.S(1979470084)
			var rememberedDismiss = composerImpl.I()
			if (rememberedDismiss === empty) {
				rememberedDismiss = { isOpen.value = false }
				composerImpl.d0(rememberedDismiss)
			}
			val dismiss = rememberedDismiss as () -> Unit
			composerImpl.s(false)
			WifiConnectPopup(state, open, dismiss, null, composerImpl, 384, 8)
			// M_2.c gets the constant key "log" and a block that collects the cached flow and
			// writes each state to Log.d with the tag "wifi". Collecting a StateFlow never
			// completes on its own.
			M_2.c(composerImpl, "log") {
				wifiState.collect { newState -> Log.d("wifi", "new state: $newState") }
			}
		} else {
			(composer as r_2).N()
		}
	}, false)

	/**
	 * When the mask does not match or A() is false, this body emits nothing; lambda-10 uses it as
	 * the content argument of a_2.d.
	 */
	internal val `lambda-9`: Function2<n_2, Int, Unit> = o_2(-183840518, { composer: n_2, changed: Int ->
		if (changed and 0xb == 2 && (composer as r_2).A()) {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-10`: Function2<n_2, Int, Unit> = o_2(958299830, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			// c_2.c goes in as the first argument and lambda-9 as the content slot. The other
			// parameters before the composer keep null or zero values.
			io.sentry.config.a_2.d(androidx.compose.foundation.layout.c_2.c, null, 0L, 0L, null, 0.0f, `lambda-9`, composer, 1572870, 62)
		} else {
			(composer as r_2).N()
		}
	}, false)

	internal val `lambda-11`: Function3<h0_2, n_2, Int, Unit> = o_2(1762798454, { _: h0_2, composer: n_2, changed: Int ->
		if (changed and 0x51 != 0x10 || !(composer as r_2).A()) {
			// Unlike the other text lambdas here, this one passes a literal string rather than a
			// resource lookup. It also passes 6 instead of 0 as the first int after the composer.
			V2_2.b("Open Wifi", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
		} else {
			(composer as r_2).N()
		}
	}, false)
}
