/*
 * Closes the connect popup by setting its shared open flag to false whenever invoked.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.runtime.MutableState

internal class PopupDismissAction(
	private val connectPopupIsOpen: MutableState<Boolean>,
) : () -> Unit {
	override fun invoke() {
		this.connectPopupIsOpen.value = false
	}
}
