/*
 * Picks the picker's screen: locator, firmware updater, or configuring one device over one
 * interface.
 */
package vet.inpulse.android.devicepicker

sealed class DevicePickerViewShowing {
    object Locator: DevicePickerViewShowing()

    data class Configuring(
        val device: DeviceListItem,
        val deviceInterface: DeviceInterface
    ): DevicePickerViewShowing()

    object FirmwareUpdater: DevicePickerViewShowing()
}
