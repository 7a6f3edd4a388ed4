/*
 * Callback that sets the shared popup state to Idle whenever it is invoked, whatever the earlier
 * state.
 */
package vet.inpulse.android.devicepicker

import kotlinx.coroutines.flow.MutableStateFlow

internal class WifiScreenPreviewIdle(
    private val wifiState: MutableStateFlow<WifiPopupState>,
) : () -> Unit {
    override fun invoke() {
        wifiState.value = WifiPopupState.Idle
    }
}
