/*
 * Forwards only the byte counter of each CO2 waveform it receives to the wrapped byte collector,
 * in arrival order.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform

internal class CapnoCounterCollector(
    private val collector: FlowCollector<Byte>
) : FlowCollector<CO2Waveform> {

    override suspend fun emit(value: CO2Waveform) {
        collector.emit(value.counter)
    }

}
