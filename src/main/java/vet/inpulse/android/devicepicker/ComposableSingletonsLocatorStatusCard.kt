/*
 * Supplies one composable lambda that shows LocatorStatusCard with the text "searching on" and
 * every boolean argument set to true.
 */
package vet.inpulse.android.devicepicker

import O.n_2
import O.r_2
import W.o_2

internal object `ComposableSingletons$LocatorStatusCardKt` {
	internal val `lambda-1`: Function2<n_2, Int, Unit> = o_2(1698914975, { composer: n_2, changed: Int ->
		if (changed and 0xb != 2 || !(composer as r_2).A()) {
			LocatorStatusCard(true, "searching on", true, true, true, composer, 28086)
		} else {
			(composer as r_2).N()
		}
	}, false)
}
