/*
 * A cold flow of GotIpv4 events: each collect re-collects the whole source and passes it through
 * GotIpv4Filter, keeping only those events.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.WifiEvent

internal class GotIpv4Flow(
    private val source: Flow<WifiEvent>,
) : Flow<WifiEvent.GotIpv4> {
    override suspend fun collect(collector: FlowCollector<WifiEvent.GotIpv4>) {
        source.collect(GotIpv4Filter(collector))
    }
}
