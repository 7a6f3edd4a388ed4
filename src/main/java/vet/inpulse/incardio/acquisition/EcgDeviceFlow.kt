/*
 * Narrows a device flow to devices implementing EcgModule, built through filterAny; each collect
 * re-collects upstream.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.types.Device

private class EcgDeviceFlow(
    private val upstream: Flow<Device>,
) : Flow<Device> {
    override suspend fun collect(collector: FlowCollector<Device>) {
        upstream.collect { device ->
            if (device is EcgModule) {
                collector.emit(device)
            }
        }
    }
}

/** Any device that streams ECG. */
internal fun Flow<Device>.filterAny(): Flow<Device> = EcgDeviceFlow(this)
