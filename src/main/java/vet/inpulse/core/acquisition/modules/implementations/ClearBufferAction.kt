/*
 * Removal action for non-overlapping windows, which empties the shared buffer after each emitted
 * batch.
 */
package vet.inpulse.core.acquisition.modules.implementations

import vet.inpulse.libcomm.core.device.data.EcgLeadOff

internal class ClearBufferAction(private val buffer: ArrayDeque<EcgLeadOff>) : () -> Unit {
    override fun invoke() {
        buffer.clear()
    }
}
