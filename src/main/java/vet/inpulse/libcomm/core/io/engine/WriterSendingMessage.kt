/*
 * Log text for a sent message, tagged with the engine's epoch as read when invoked.
 */
package vet.inpulse.libcomm.core.io.engine

import vet.inpulse.libcomm.core.protocol.message.Message

private class WriterSendingMessage(
    val engine: ThreadedCommunicationEngine,
    val toSend: Message
) : (() -> String) {
    override fun invoke() = "Sending: #${engine.currentEpoch} $toSend"
}
