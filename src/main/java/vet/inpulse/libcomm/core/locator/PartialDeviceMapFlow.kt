/*
 * Turns a flow of scan results into a flow of devices. Each collect subscribes to upstream with a
 * new mapping collector bound to the given locator.
 */
package vet.inpulse.libcomm.core.locator

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.types.Device

internal class PartialDeviceMapFlow(
    private val upstream: Flow<ScanResult>,
    private val locator: DeviceLocatorImpl
    ) : Flow<Device> {
    override suspend fun collect(collector: FlowCollector<Device>) {
        upstream.collect(PartialDeviceMapCollector(collector, locator))
    }
}
