/*
 * Connect handler that ignores the entered text and moves the shared popup state to Connecting for
 * the stored network name.
 */
package vet.inpulse.android.devicepicker

import kotlinx.coroutines.flow.MutableStateFlow

internal class WifiScreenPreviewConnect(
    private val networkName: String,
    private val wifiState: MutableStateFlow<WifiPopupState>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // The Connecting state's callback sets the state back to Idle.
        wifiState.value =
            WifiPopupState.Connecting(
                networkName,
                WifiScreenPreviewIdle(wifiState),
            )
    }
}
