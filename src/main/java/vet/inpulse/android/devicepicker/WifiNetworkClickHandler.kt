/*
 * Handles a tap on a Wi-Fi network row. It stops any running scan, picks a popup title and state
 * from the network's connected and locked flags, and then opens the connect popup. Connected
 * networks get a disconnect state and locked ones a password prompt. Open networks get a
 * connecting state, and a coroutine launched in the given scope drives its completion.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class WifiNetworkClickHandler(
	private val wifiState: MutableStateFlow<WifiPopupState>,
	private val scanningState: MutableStateFlow<Boolean>,
	private val scope: CoroutineScope,
	private val scanJob: MutableState<Job?>,
	private val popupTitle: MutableState<String>,
	private val connectPopupIsOpen: MutableState<Boolean>,
) : (WifiNetworkItemModel) -> Unit {
	override fun invoke(it: WifiNetworkItemModel) {
		// Cancelling the job first stops the scanning loop from setting the indicator back to true
		// after it is cleared on the next line.
		this.scanJob.value?.cancel()
		this.scanningState.value = false
		// Connected is checked before locked, so a network that is both connected and locked shows
		// the disconnect state.
		if (it.connected) {
			this.popupTitle.value = "Disconnect from ${it.name}"
			this.wifiState.value = WifiPopupState.Disconnect("Disconnect", WifiScreenPreviewIdle(wifiState))
		}
		else if (it.locked) {
			this.popupTitle.value = "Connect to ${it.name}"
			this.wifiState.value = WifiPopupState.Password("Password", WifiScreenPreviewConnect(it.name, wifiState))
		}
		else {
			this.popupTitle.value = "Connect to ${it.name}"
			this.scanningState.value = false
			this.wifiState.value = WifiPopupState.Connecting(
				"Connecting",
				WifiScreenPreviewIdle(wifiState),
			)

			this.scope.launch {
				WifiScreenPreviewDelayedSuccess(this@WifiNetworkClickHandler.wifiState)
			}
		}
		this.connectPopupIsOpen.value = true
	}
}
