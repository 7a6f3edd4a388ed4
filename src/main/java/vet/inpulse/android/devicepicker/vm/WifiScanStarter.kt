package vet.inpulse.android.devicepicker.vm

import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.device.module.WifiModule
import vet.inpulse.libcomm.core.device.types.Device

/**
 * Starts a Wi-Fi scan on [device] within the active config scope, publishing a `true` WiFi-scanner-showing
 * signal and storing the launched job in [DevicePickerViewModel.wifiScanJob]. If there is no active config
 * scope, the stored job is cleared.
 */
internal fun startWifiScan(
    model: DevicePickerViewModel,
    device: Device,
) {
    // Without a config scope this stores null, dropping any previously stored job reference.
    model.wifiScanJob = model.configScope?.launch {
        model.wifiScannerShowing.value = true
        // The cast throws inside the launched coroutine if the device is not a WifiModule, after
        // the scanner flag is already true.
        val wifiModule = device as WifiModule
        model.wifiScannerJob(wifiModule)
    }
}

class WifiScanStarter(
    private val model: DevicePickerViewModel,
    private val device: Device
) {
    suspend operator fun invoke() {
        // The device must implement WifiModule or this cast throws ClassCastException.
        model.wifiScannerJob(device as WifiModule)
    }
}
