/*
 * Lazily builds a debug log message holding the device's deviceInfo, created only when the
 * supplier is invoked.
 */
package vet.inpulse.android.devicepicker.vm

import vet.inpulse.libcomm.core.device.types.Device

class DeviceInfoLogMessage(
    private val device: Device
) : () -> String {
    override operator fun invoke(): String {
        return "mergeInfoFromDeviceIntoList(). device: ${device.deviceInfo}"
    }
}
