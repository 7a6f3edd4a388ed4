package vet.inpulse.android.devicepicker.vm

import vet.inpulse.android.devicepicker.WifiPopupState

class WifiConnectErrorDismiss(
    private val model: DevicePickerViewModel
) : () -> Unit {
    /**
     * Same reset as WifiConnectSuccessDismiss: closes the popup and sets Idle.
     */
    override operator fun invoke() {
        model.wifiConnectPopupOpen.value = false
        model.wifiConnectPopupState.value = WifiPopupState.Idle
    }
}
