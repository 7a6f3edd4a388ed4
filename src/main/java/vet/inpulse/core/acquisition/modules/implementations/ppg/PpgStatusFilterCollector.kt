/*
 * Wraps a downstream collector and passes a status on only when it differs from the module's
 * current stored status, so repeats are dropped.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import kotlinx.coroutines.flow.FlowCollector

internal class PpgStatusFilterCollector<T>(
    private val collector: FlowCollector<T>,
    private val impl: PpgAcquisitionControllerModuleImpl
) : FlowCollector<T> {
    /**
     * T must be PpgStatus at runtime, or the cast throws.
     */
    override suspend fun emit(value: T) {
        // Only forward statuses that differ from the current one
        if (value as PpgStatus != impl.ppgStatusStream.value) {
            collector.emit(value)
        }
    }
}
