/*
 * Produces a log line that reports a built device using its string form.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.device.types.Device

internal class TryToBuildDeviceBuiltLog(
    private val device: Device
    ) : (() -> String) {
    override fun invoke(): String {
        return "device was built: $device"
    }
}
