/*
 * Writes a new friendly name to the device, mirrors it into the view model only on success, then
 * closes the name popup.
 */
package vet.inpulse.android.devicepicker.vm

import vet.inpulse.libcomm.core.device.module.CustomizationModule
import vet.inpulse.libcomm.core.device.types.Device

class FriendlyNameSaver(
    private val device: Device,
    private val friendlyName: String,
    private val model: DevicePickerViewModel
) {
    suspend operator fun invoke() {
        (device as CustomizationModule).setFriendlyName(friendlyName).onSuccess {
            model.friendlyName.value = friendlyName
        }

        // Runs whether or not the write succeeded, so a failed save still closes the popup and
        // leaves the old name shown.
        model.friendlyNamePopupShowing.value = false
    }
}
