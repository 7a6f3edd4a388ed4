package vet.inpulse.android.devicepicker.vm

import vet.inpulse.libcomm.core.device.module.WifiModule
import vet.inpulse.libcomm.core.device.types.Device

/**
 * Asks [device]'s WiFi module for its current configuration. On success, records the SSID in
 * [DevicePickerViewModel.wifiText] and flags the configuration as present in
 * [DevicePickerViewModel.wifiHasConfiguration]. Returns a [Result] indicating whether a configuration
 * exists.
 *
 * @param attempt the attempt index repeatUntilSuccess passes; unused.
 */
internal suspend fun checkWifiConfiguration(
    device: Device,
    model: DevicePickerViewModel,
    attempt: Int,
): Result<Boolean> {
    val wifiResult = (device as WifiModule).getCurrentWifiConfiguration()
    // On failure, wifiText and wifiHasConfiguration keep their previous values.
    if (wifiResult.isSuccess) {
        val info = wifiResult.getOrThrow()
        // A blank SSID never clears the flag, but it still overwrites wifiText.
        if (info.ssid.isNotBlank()) model.wifiHasConfiguration.value = true
        model.wifiText.value = info.ssid
    }
    // Success(false) means the query worked but no SSID is set. The !! holds because a failed
    // Result always carries an exception.
    return if (wifiResult.isSuccess) Result.success(wifiResult.getOrThrow().ssid.isNotBlank())
    else Result.failure(wifiResult.exceptionOrNull()!!)
}
