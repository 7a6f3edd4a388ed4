/*
 * Passes on only waveforms whose parameters are a CO2Status, cast to that type. Waveforms that
 * carry any other parameters are dropped without notice.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.protocol.capno.CO2Status
import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform

internal class CapnoStatusFilterCollector(private val collector: FlowCollector<CO2Status>) : FlowCollector<CO2Waveform> {

    override suspend fun emit(value: CO2Waveform) {
        (value.parameters as? CO2Status)?.let {
            collector.emit(it)
        }
    }

}
