/*
 * Groups lead-off samples into windows of `size` and emits one counted result per window. Each
 * collectInto call gets its own buffer, which BatchCollector and the removal action share.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.EcgLeadOff

class LeadOffBatching(private val size: Int, private val skip: Int, private val source: Flow<EcgLeadOff>, private val leadOffThreshold: Int) {
    suspend fun collectInto(collector: FlowCollector<EcgLeadOff>) {
        val buffer: ArrayDeque<EcgLeadOff> = ArrayDeque(size + 1)
        // Non-overlapping windows drop the whole buffer; otherwise the window slides by `skip`.
        val removeElementsFun: () -> Unit = if (skip == size) {
            ClearBufferAction(buffer)
        } else {
            // Example: with size 4 and skip 2, results are emitted after samples 4, 6 and 8, and
            // each window overlaps the previous one by two.
            SkipBufferAction(skip, buffer)
        }

        source.collect(BatchCollector(buffer, size, collector, removeElementsFun, leadOffThreshold))
    }
}
