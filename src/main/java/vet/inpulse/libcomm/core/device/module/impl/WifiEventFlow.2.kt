/*
 * Presents an untyped upstream flow as a Flow<WifiEvent>; every collect re-collects the upstream
 * through WifiEventCollector, which unwraps each message's event.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.WifiEvent

internal class WifiEventFlow(
    private val upstream: Flow<Any?>,
) : Flow<WifiEvent> {

    override suspend fun collect(collector: FlowCollector<WifiEvent>) {
        upstream.collect(WifiEventCollector(collector))
    }
}
