/*
 * Writes each incoming lead index into a shared atomic, so readers elsewhere see only the latest
 * value.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.atomicfu.AtomicInt
import kotlinx.coroutines.flow.FlowCollector

private class LeadIndexCollector(
    private val detectorLeadIndex: AtomicInt
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        detectorLeadIndex.value = value
    }
}
