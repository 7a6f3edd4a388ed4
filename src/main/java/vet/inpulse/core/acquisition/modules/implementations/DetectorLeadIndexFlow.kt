package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of the detector lead index derived from the source flags.
 */
internal class DetectorLeadIndexFlow(
    private val source: Flow<Boolean>
) : Flow<Int> {
    /**
     * Each collect starts its own collection of the source, with nothing shared between
     * collectors.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(DetectorLeadIndexMapCollector(collector))
    }
}
