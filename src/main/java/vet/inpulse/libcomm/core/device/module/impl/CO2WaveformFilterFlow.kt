/*
 * Wraps an upstream flow so that each collect re-collects it through a CO2WaveformFilterCollector,
 * yielding only CO2Waveform values.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class CO2WaveformFilterFlow(
    private val upstream: Flow<Any>,
) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect(CO2WaveformFilterCollector(collector))
    }
}
