/*
 * Reads the device's serial number and publishes it to the view model's serial state.
 */
package vet.inpulse.android.devicepicker.vm

import vet.inpulse.libcomm.core.device.module.CustomizationModule
import vet.inpulse.libcomm.core.device.types.Device

class DeviceSerialNumberFetcher(
    private val device: Device,
    private val model: DevicePickerViewModel
) {
    suspend operator fun invoke() {
        // Unchecked cast: a device that does not implement CustomizationModule throws
        // ClassCastException here.
        val customizationModule = device as CustomizationModule
        // Only a successful result updates serial; otherwise it keeps its previous value.
        customizationModule.getSerialNumber().onSuccess {
            model.serial.value = it
        }
    }
}
