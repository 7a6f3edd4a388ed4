/*
 * Produces a log line that lists the device types considered possible for an interface, using each
 * value's string form.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.device.DeviceType

internal class CollectInfoPossibleDevicesLog(
    private val interfaceInfo: DeviceInterfaceInfo,
    private val possibleTypes: Set<DeviceType>
    ) : (() -> String) {
    override fun invoke(): String = "possible devices related to this interfaceInfo ($interfaceInfo):   $possibleTypes"
}
