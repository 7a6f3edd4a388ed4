/*
 * Exposes a waveform flow as a flow of CO2 status messages, filtering each collection of the
 * source through CapnoStatusFilterCollector.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.protocol.capno.CO2Status
import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform

private class CapnoStatusFlow(private val source: Flow<CO2Waveform>) : Flow<CO2Status> {
    override suspend fun collect(collector: FlowCollector<CO2Status>) {
        source.collect(CapnoStatusFilterCollector(collector))
    }
}
