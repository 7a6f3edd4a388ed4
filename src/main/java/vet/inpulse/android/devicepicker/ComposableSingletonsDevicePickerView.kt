/*
 * Supplies one composable lambda that renders DevicePickerView with a fixed list of four
 * DeviceListItem entries and two fixed button strings. Its callbacks either do nothing or always
 * return true.
 */
package vet.inpulse.android.devicepicker

import O.n_2
import O.r_2
import W.o_2
import a0.i_2

internal object `ComposableSingletons$DevicePickerViewKt` {
	internal val `lambda-1`: Function2<n_2, Int, Unit> = o_2(-1446108960, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			// The entries vary the first argument (null in two), the fifth argument (null in two),
			// the boolean flags and the last string, so the list covers several combinations. All
			// four share one colon-separated identifier.
			val devices = listOf(
				DeviceListItem("Nome A", "AgileV2", "1", "12:34:56:78:9A:BC", null, true, true, false, false, false, ""),
				DeviceListItem(null, "Agile", "6", "12:34:56:78:9A:BC", null, true, true, false, false, true, "7"),
				DeviceListItem(null, "INcardio", "21", "12:34:56:78:9A:BC", "60%", true, true, true, false, false, ""),
				DeviceListItem("Device 2", "INcardio X", "1", "12:34:56:78:9A:BC", "27%", true, true, true, true, true, "2")
			)
			DevicePickerView(i_2.a, devices, true, "Configure", "Start Acquisition",
				{ _: DeviceListItem, _: DeviceInterface -> }, false,
				{ _: DeviceListItem, _: DeviceInterface -> true },
				{ _: DeviceListItem, _: DeviceInterface -> true },
				{ _: DeviceListItem, _: DeviceInterface -> }, composer, 920350086, 0)
		} else {
			(composer as r_2).N()
		}
	}, false)
}
