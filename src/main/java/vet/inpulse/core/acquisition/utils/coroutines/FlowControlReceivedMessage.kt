/*
 * Lazy log message for an item taken from upstream, where the buffer size is read when invoked
 * rather than at construction.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import java.util.concurrent.ConcurrentLinkedQueue

private class FlowControlReceivedMessage(
    private val item: Any?,
    private val buffer: ConcurrentLinkedQueue<Any>,
) : () -> String {

    override fun invoke(): String {
        val size = buffer.size
        return "Received $item from upstream and added to buffer. Size ($size)"
    }
}
