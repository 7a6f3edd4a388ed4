/*
 * Wraps an upstream device flow so that collectors receive only devices whose info type is in the
 * given list. Each collect subscribes to upstream again with a new filtering collector.
 */
package vet.inpulse.libcomm.core.locator

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.types.Device

internal class DeviceTypeFilterFlow(private val upstream: Flow<Device>,
                                  private val deviceTypes: List<DeviceType>
    ) : Flow<Device> {
    override suspend fun collect(collector: FlowCollector<Device>) {
        upstream.collect(DeviceTypeFilterCollector(collector, deviceTypes))
    }
}
