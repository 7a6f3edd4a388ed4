/*
 * Forwards every CO2 waveform unchanged into the owner's _capnoDataStream, one emit per value, in
 * arrival order.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform

private class CapnoWaveformCollector(
    private val owner: CapnoModuleImpl,
) : FlowCollector<CO2Waveform> {
    override suspend fun emit(value: CO2Waveform) {
        owner._capnoDataStream.emit(value)
    }
}
