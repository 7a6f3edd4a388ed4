/*
 * Narrows a device flow to the devices of one DeviceType, built through filterByType; each collect
 * re-collects upstream and forwards matches in arrival order.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.types.Device

private class DeviceByTypeFlow(
    private val upstream: Flow<Device>,
    private val type: DeviceType,
) : Flow<Device> {
    override suspend fun collect(collector: FlowCollector<Device>) {
        upstream.collect { device ->
            if (device.deviceInfo.deviceType == type) {
                collector.emit(device)
            }
        }
    }
}

internal fun Flow<Device>.filterByType(type: DeviceType): Flow<Device> = DeviceByTypeFlow(this, type)
