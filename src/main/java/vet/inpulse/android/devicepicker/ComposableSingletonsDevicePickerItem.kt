/*
 * Provides one composable lambda that shows a DevicePickerItem with fixed strings. A holder
 * created by x_2.y(-1) is stored through d0() the first time I() yields the m_2.a marker, and
 * later runs reuse it. Three handlers, each cached the same way, set its value to 0, 1 or 2. Every
 * run derives one flag per index, plus an any-selected flag, from the current value and passes
 * them to DevicePickerItem together with the handlers.
 */
package vet.inpulse.android.devicepicker

import O.d0_2
import O.m_2
import O.n_2
import O.r_2
import O.x_2
import W.o_2

internal object `ComposableSingletons$DevicePickerItemKt` {
	internal val `lambda-1`: Function2<n_2, Int, Unit> = o_2(770777220, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			val composerImpl = composer as r_2
			composerImpl.S(236748048)
			var rememberedSelection = composerImpl.I()
			val empty = m_2.a
			// The m_2.a comparison means -1 is written only on the first run. Later runs keep
			// whatever index a handler set.
			if (rememberedSelection === empty) {
				rememberedSelection = x_2.y(-1)
				composerImpl.d0(rememberedSelection)
			}
			val selected = rememberedSelection as d0_2
			composerImpl.s(false)
			// Example: after selectSecond runs, value is 1, so the three flags are false, true,
			// false and anySelected is true.
			val firstSelected = (selected.value as Number).toInt() == 0
			val secondSelected = (selected.value as Number).toInt() == 1
			val thirdSelected = (selected.value as Number).toInt() == 2
			// Index 0, 1 or 2 makes anySelected true; only -1 leaves it
			// false.
			val anySelected = (selected.value as Number).toInt() >= 0
			composerImpl.S(236752925)
			var rememberedSelectFirst = composerImpl.I()
			if (rememberedSelectFirst === empty) {
				// Each handler captures selected and is stored only once, so DevicePickerItem
				// receives the same lambda instance on every run.
				rememberedSelectFirst = { selected.value = 0 }
				composerImpl.d0(rememberedSelectFirst)
			}
			val selectFirst = rememberedSelectFirst as () -> Unit
			composerImpl.s(false)
			composerImpl.S(236756541)
			var rememberedSelectSecond = composerImpl.I()
			if (rememberedSelectSecond === empty) {
				rememberedSelectSecond = { selected.value = 1 }
				composerImpl.d0(rememberedSelectSecond)
			}
			val selectSecond = rememberedSelectSecond as () -> Unit
			composerImpl.s(false)
			composerImpl.S(236760189)
			var rememberedSelectThird = composerImpl.I()
			if (rememberedSelectThird === empty) {
				rememberedSelectThird = { selected.value = 2 }
				composerImpl.d0(rememberedSelectThird)
			}
			val selectThird = rememberedSelectThird as () -> Unit
			composerImpl.s(false)
			DevicePickerItem("INcardio X", "PetCool 01", "32%", true, "6", "AB:CD:EF:12:34:56", selectFirst, firstSelected,
				selectSecond, secondSelected, selectThird, thirdSelected, anySelected, false, "7", composerImpl, 102460854, 27654, 0)
		} else {
			(composer as r_2).N()
		}
	}, false)
}
