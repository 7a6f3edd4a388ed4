/*
 * Each invocation collects the WifiEventMessage source anew through ScanAccessPointCollector, so
 * found access points reach the given collector and every event is traced with the owner's logger.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.AccessPoint
import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

internal class ScanAccessPointTransform(
    private val source: Flow<WifiEventMessage>,
    private val owner: WifiModuleImpl,
) : suspend (FlowCollector<AccessPoint>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<AccessPoint>) {
        source.collect(ScanAccessPointCollector(owner, collector))
    }
}
