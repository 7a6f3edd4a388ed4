package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each received flag to its detector lead index.
 */
internal class DetectorLeadIndexMapCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Boolean> {
    /**
     * Forwards exactly one mapped index per flag, with nothing dropped or deduplicated.
     */
    override suspend fun emit(value: Boolean) {
        collector.emit(toDetectorLeadIndex(value))
    }
}
