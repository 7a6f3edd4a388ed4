/*
 * Maps scan results to devices for a downstream collector. A complete result passes its device
 * through. A partial result is built through the locator. When the device comes out null, as it
 * does after a failed build, nothing is emitted for that result.
 */
package vet.inpulse.libcomm.core.locator

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.types.Device

internal class PartialDeviceMapCollector(
    private val collector: FlowCollector<Device>,
    private val locator: DeviceLocatorImpl
    ) : FlowCollector<ScanResult> {
    override suspend fun emit(value: ScanResult) {
        // Throws if the coroutine has been cancelled, so no further result is logged or built.
        currentCoroutineContext().ensureActive()
        locator.logger.d(LocateDevicesTreatingLog(value))
        // Partial results still need the device to be built; failures are dropped.
        (when (value) {
            is ScanResult.Complete -> value.device
            is ScanResult.Partial -> locator.tryToBuildDevice(
                ioOperator = value.ioOperator,
                info = value.info
            ).getOrNull()
        })?.also {
            collector.emit(it)
        }
    }
}
