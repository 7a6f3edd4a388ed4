package vet.inpulse.android.devicepicker.vm

import vet.inpulse.libcomm.core.device.module.WifiModule
import vet.inpulse.libcomm.core.device.types.Device

class WifiScanStarter(
    private val model: DevicePickerViewModel,
    private val device: Device
) {
    suspend operator fun invoke() {
        // The device must implement WifiModule or this cast throws ClassCastException.
        model.wifiScannerJob(device as WifiModule)
    }
}
