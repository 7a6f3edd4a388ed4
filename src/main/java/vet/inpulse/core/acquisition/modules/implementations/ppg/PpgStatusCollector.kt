/*
 * Collects PPG statuses by storing each emitted value as the current value of the module's status
 * stream.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import kotlinx.coroutines.flow.FlowCollector

internal class PpgStatusCollector(private val impl: PpgAcquisitionControllerModuleImpl) :
    FlowCollector<PpgStatus> {
    override suspend fun emit(value: PpgStatus) {
        impl.ppgStatusStream.value = value
    }
}
