/*
 * Defers building a received-message line from the engine's current epoch and the Message's string
 * form.
 */
package vet.inpulse.libcomm.core.io.engine

import vet.inpulse.libcomm.core.protocol.message.Message

private class ReceivedMessage(private val engine: ThreadedCommunicationEngine, private val message: Message) : () -> String {
    override fun invoke(): String {
        return "Received: #${engine.currentEpoch} $message"
    }
}
