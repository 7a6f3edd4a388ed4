/*
 * Narrows a device flow to the devices whose MAC address matches one string, built through
 * filterByMac; devices that don't match are silently dropped.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.device.types.Device

private class DeviceByMacFlow(
    private val upstream: Flow<Device>,
    private val macOfConnectedDevice: String, // only devices with this MAC address are passed on
) : Flow<Device> {
    override suspend fun collect(collector: FlowCollector<Device>) {
        upstream.collect { device ->
            if (device.deviceInfo.macAddress == macOfConnectedDevice) {
                collector.emit(device)
            }
        }
    }
}

internal fun Flow<Device>.filterByMac(macOfConnectedDevice: String): Flow<Device> = DeviceByMacFlow(this, macOfConnectedDevice)
