/*
 * Exposes a waveform flow as a flow of counter bytes. Each collection subscribes to the source
 * again and unwraps the counters through CapnoCounterCollector.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform

private class CapnoCounterFlow(private val source: Flow<CO2Waveform>) : Flow<Byte> {
    override suspend fun collect(collector: FlowCollector<Byte>) {
        source.collect(CapnoCounterCollector(collector))
    }
}
