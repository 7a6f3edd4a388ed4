/*
 * Narrows an untyped stream to CO2 waveforms: each value is type-checked, and only CO2Waveform
 * instances reach the wrapped collector while everything else is dropped.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform

internal class CO2WaveformFilterCollector(
    private val collector: FlowCollector<Any>,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        if (value is CO2Waveform) {
            collector.emit(value)
        }
    }
}
