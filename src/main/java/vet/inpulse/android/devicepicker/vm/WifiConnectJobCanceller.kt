/*
 * Cancels the view model's pending Wi-Fi connect job; a null job is skipped.
 */
package vet.inpulse.android.devicepicker.vm

class WifiConnectJobCanceller(
    private val model: DevicePickerViewModel
) : () -> Unit {
    override operator fun invoke() {
        model.wifiConnectJob?.cancel()
    }
}
