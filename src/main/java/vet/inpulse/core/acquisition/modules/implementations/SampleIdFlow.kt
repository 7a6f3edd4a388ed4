package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.EcgData

/**
 * Flow of the sample ids of the source ECG samples.
 */
internal class SampleIdFlow(
    private val source: Flow<EcgData>
) : Flow<Int> {
    /**
     * Each collect starts its own collection of the source, so ids follow that source's emissions.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(SampleIdCollector(collector))
    }
}
