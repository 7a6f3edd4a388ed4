/*
 * Removal action for sliding windows, which drops the oldest `skip` samples and keeps the newer
 * ones for the next window.
 */
package vet.inpulse.core.acquisition.modules.implementations

import vet.inpulse.libcomm.core.device.data.EcgLeadOff

internal class SkipBufferAction(private val skip: Int, private val buffer: ArrayDeque<EcgLeadOff>) : () -> Unit {
    override fun invoke() {
        repeat(skip) {
            buffer.removeFirst()
        }
    }
}
