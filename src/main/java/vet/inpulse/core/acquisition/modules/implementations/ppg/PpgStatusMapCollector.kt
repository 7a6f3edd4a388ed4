/*
 * Reduces each processed PPG sample to its status field and hands it to the wrapped collector; any
 * other value type fails the cast.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import kotlinx.coroutines.flow.FlowCollector

internal class PpgStatusMapCollector<T>(private val collector: FlowCollector<PpgStatus>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        val status = (value as PpgAcquisitionControllerModuleImpl.ProcessedPpgData).status
        collector.emit(status)
    }
}
