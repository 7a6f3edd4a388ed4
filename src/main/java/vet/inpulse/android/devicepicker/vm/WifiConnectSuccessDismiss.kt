/*
 * Closes the Wi-Fi connect popup and resets its state to Idle after a successful connection.
 */
package vet.inpulse.android.devicepicker.vm

import vet.inpulse.android.devicepicker.WifiPopupState

class WifiConnectSuccessDismiss(
    private val model: DevicePickerViewModel
) : () -> Unit {
    override operator fun invoke() {
        model.wifiConnectPopupOpen.value = false
        // Both fields are cleared together so a closed popup never keeps a leftover non-Idle
        // state.
        model.wifiConnectPopupState.value = WifiPopupState.Idle
    }
}
