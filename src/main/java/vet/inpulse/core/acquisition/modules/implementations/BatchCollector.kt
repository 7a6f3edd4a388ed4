/*
 * Buffers lead-off samples and emits one counted summary per full window of `size` entries, built
 * by EcgLeadOff.countLeadOffs with the threshold.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.EcgLeadOff

internal class BatchCollector(
    private val buffer: ArrayDeque<EcgLeadOff>,
    private val size: Int,
    private val collector: FlowCollector<EcgLeadOff>,
    private val removeElementsFun: () -> Unit,
    private val leadOffThreshold: Int,
) : FlowCollector<EcgLeadOff> {
    override suspend fun emit(value: EcgLeadOff) {
        buffer.addLast(value)

        if (buffer.size >= size) {
            collector.emit(
                EcgLeadOff.countLeadOffs(buffer, leadOffThreshold),
            )

            // Without shrinking the shared buffer here, every later sample would trigger another
            // emit.
            removeElementsFun.invoke()
        }
    }
}
