package vet.inpulse.libcomm.core.locator

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.types.Device

/**
 * Passes on only devices whose type is in deviceTypes; an empty list drops every device. The
 * membership check is a linear scan.
 */
internal class DeviceTypeFilterCollector(
    private val collector: FlowCollector<Device>,
    private val deviceTypes: List<DeviceType>
    ) : FlowCollector<Device> {
    override suspend fun emit(value: Device) {
        // Check if the device type of the deviceInfo is contained in the provided list.
        if (value.deviceInfo.deviceType in deviceTypes) {
            // Pass on validated/checked device - the resulting flow will only contain those for which the condition above was met.
            collector.emit(value)
        }
    }
}
